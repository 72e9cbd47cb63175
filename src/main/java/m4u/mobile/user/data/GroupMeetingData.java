/*
 * Holds one application record as five Strings with plain accessors; every field stays null until
 * set, and no value is checked or converted.
 */
package m4u.mobile.user.data;

public class GroupMeetingData {

    /**
     * Fields are package-private, so code in this package can read or change them without going
     * through the getters and setters.
     */
    String reg_date ;           // 신청일
    String send_result ;        // 응모자 업데이트 결과
    String event_result ;       // 모임 주최자 업데이트 상태
    String coupon_result ;      // 쿠폰 지급 상태
    String remarks ;            // 비고

    public String getReg_date() {
        return reg_date;
    }

    public void setReg_date(String reg_date) {
        this.reg_date = reg_date;
    }

    public String getSend_result() {
        return send_result;
    }

    public void setSend_result(String send_result) {
        this.send_result = send_result;
    }

    public String getEvent_result() {
        return event_result;
    }

    public void setEvent_result(String event_result) {
        this.event_result = event_result;
    }

    public String getCoupon_result() {
        return coupon_result;
    }

    public void setCoupon_result(String coupon_result) {
        this.coupon_result = coupon_result;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }
}
