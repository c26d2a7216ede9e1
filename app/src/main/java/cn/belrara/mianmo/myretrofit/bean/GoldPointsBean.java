/*
 * Holds a points summary response whose data carries total, withdrawable, directPush, indirect and
 * teamAward, all as the strings the server sent.
 */
package cn.belrara.mianmo.myretrofit.bean;

/**
 * Description:店铺金积分
 */

public class GoldPointsBean {
    private String code;
    private String message;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * No field here is computed or checked against another, so any link between total and the
     * other amounts comes from the server alone.
     */
    public static class DataBean {
        private String total;
        private String withdrawable;
        private String directPush;
        private String indirect;
        private String teamAward;

        public String getTotal() {
            return total;
        }

        public String getWithdrawable() {
            return withdrawable;
        }

        public String getDirectPush() {
            return directPush;
        }

        public String getIndirect() {
            return indirect;
        }

        public String getTeamAward() {
            return teamAward;
        }
    }
}
