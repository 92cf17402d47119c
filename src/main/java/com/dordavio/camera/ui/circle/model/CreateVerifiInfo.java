/*
 * Holds the result of a circle-creation check: a status, a result type and a message.
 * CannotCreateDialog reads only resultMes.
 */
package com.dordavio.camera.ui.circle.model;

public class CreateVerifiInfo {


    public static final int RESULT_TYPE_CANNOT = 1;
    public static final int RESULT_TYPE_NOMORE = 2;


    private int checkStatus;

    public int getCheckStatus() {
        return checkStatus;
    }

    public void setCheckStatus(int checkStatus) {
        this.checkStatus = checkStatus;
    }

    public int getResultType() {
        return resultType;
    }

    public void setResultType(int resultType) {
        this.resultType = resultType;
    }

    public String getResultMes() {
        return resultMes;
    }

    public void setResultMes(String resultMes) {
        this.resultMes = resultMes;
    }

    private int resultType;

    /**
     * CannotCreateDialog expects at least two comma-separated conditions here; with fewer, the
     * dialog shows none.
     */
    private String resultMes;


    public static final int CANNOT_CREATE = 1;


}
