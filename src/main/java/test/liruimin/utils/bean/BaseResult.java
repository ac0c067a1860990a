package test.liruimin.utils.bean;

/**
 * 接口统一返回结构：code 为 0 表示成功，data 按接口不同为 JSON 数组或对象，msg 为提示信息。
 * data is declared Object so that fastjson keeps it as a JSONArray or JSONObject for the caller
 * to cast.
 */
public class BaseResult {
    private int code;
    private Object data;
    private String msg;

    public BaseResult() {
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
