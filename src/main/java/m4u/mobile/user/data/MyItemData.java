/*
 * Holds one item record with six plain String fields and, unlike most classes in this package, is
 * not Serializable. If use_count or auto_idx is used as a number, it must be parsed first, because
 * as text "10" sorts before "9".
 */
package m4u.mobile.user.data;

public class MyItemData {
	
	public String getReg_date() {
		return reg_date;
	}
	public void setReg_date(String reg_date) {
		this.reg_date = reg_date;
	}
	public String getCate_name() {
		return cate_name;
	}
	public void setCate_name(String cate_name) {
		this.cate_name = cate_name;
	}
	public String getUse_count() {
		return use_count;
	}
	public void setUse_count(String use_count) {
		this.use_count = use_count;
	}
	public String getDesc_detail() {
		return desc_detail;
	}
	public void setDesc_detail(String desc_detail) {
		this.desc_detail = desc_detail;
	}
	public String getAuto_idx() {
		return auto_idx;
	}
	public void setAuto_idx(String auto_idx) {
		this.auto_idx = auto_idx;
	}
	public String getChange_value() {
		return change_value;
	}
	public void setChange_value(String change_value) {
		this.change_value = change_value;
	}
	
	String reg_date;
	String cate_name;
	String use_count;
	String desc_detail; 
	String auto_idx;	
	String change_value;
	
	
	

}
