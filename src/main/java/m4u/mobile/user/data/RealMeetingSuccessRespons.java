/*
 * Wraps a list of MeetingSuccessData together with a gender string and a coin count.
 */
package m4u.mobile.user.data;

import java.util.List;

public class RealMeetingSuccessRespons {

    /**
     * These initializers set defaults: if nothing assigns them, mem_gen reads "M" and mem_coin
     * reads 0. The list has no initializer and stays null.
     */
    private String mem_gen = "M";
    private int mem_coin = 0;

    public String getMem_gen() {
        return mem_gen;
    }

    public void setMem_gen(String mem_gen) {
        this.mem_gen = mem_gen;
    }

    public int getMem_coin() {
        return mem_coin;
    }

    public void setMem_coin(int mem_coin) {
        this.mem_coin = mem_coin;
    }

    private List<MeetingSuccessData> list;



    public List<MeetingSuccessData> getList() {
        return list;
    }

    public void setList(List<MeetingSuccessData> list) {
        this.list = list;
    }

}
