/*
 * Carries one is_active flag filled by Gson, 0 when absent.
 */
package cn.alvarel.alvarel2cv3.response;

/**
 * 运动处方
 */
public class PrescriptionModel {

    private int is_active;

    public int getIs_active() {
        return is_active;
    }
}
