/*
 * Holds one log row as four Strings, each with a plain getter and setter and no conversion.
 */
package m4u.mobile.user.data;

public class CoinLogData {

    String reg_date ;       // 등록일
    String desc_detail ;    // 구분명
    String update_detail ;  // 내용
    /**
     * Kept as a String, so arithmetic on the amount needs a parse by the caller, and
     * Integer.parseInt throws NumberFormatException on null or non-numeric text.
     */
    String change_coin ;    // 적립 코인


    public String getReg_date() {
        return reg_date;
    }

    public void setReg_date(String reg_date) {
        this.reg_date = reg_date;
    }

    public String getDesc_detail() {
        return desc_detail;
    }

    public void setDesc_detail(String desc_detail) {
        this.desc_detail = desc_detail;
    }

    public String getUpdate_detail() {
        return update_detail;
    }

    public void setUpdate_detail(String update_detail) {
        this.update_detail = update_detail;
    }

    public String getChange_coin() {
        return change_coin;
    }

    public void setChange_coin(String change_coin) {
        this.change_coin = change_coin;
    }
}
