/*
 * Generic wrapper whose data field holds the answer's payload typed as T, read through getData.
 */
package cn.alvarel.alvarel2cv3.response;

/**
 * The data of an answer of the school API; ApiRequest has read its code and msg.
 */
public class BaseModel<T> {

    private T data;

    public T getData() {
        return data;
    }
}
