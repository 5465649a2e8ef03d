// Small stand-in for the ws_ret status class of the library this app used, written for this
// app's calls: the code and msg of a {"code":…,"msg":…} response, as Gson fills them.
package android.jiang.com.library;

public class ws_ret {

    private int code;
    private String msg;

    public ws_ret() {
    }

    public ws_ret(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        return "ws_ret{code=" + code + ", msg=" + msg + "}";
    }
}
