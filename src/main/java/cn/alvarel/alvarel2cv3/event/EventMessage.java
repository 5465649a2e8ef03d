/*
 * Immutable message that carries only an int code; receivers branch on getCode.
 */
package cn.alvarel.alvarel2cv3.event;

/**
 * EventBus message; 10009 tells the guide-study lists that answers were submitted.
 */
public class EventMessage {

    private final int code;

    public EventMessage(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
