/*
 * Holds a dst_no number with the matching nick, photo, area, age and gender fields, plus a title
 * and the string strIsPhoto. Several classes in this package embed it: MemberData,
 * MemberPhotoData, MemberPhotoCommentData, MessageData, MessageViewData and MyFriendData. It is
 * Serializable so it can travel inside them, and Cloneable so a separate copy can be made and then
 * changed.
 */
package m4u.mobile.user.data;

import java.io.Serializable;

public class MemberInstance implements Serializable,Cloneable{
	String strIsPhoto;

	public String getStrIsPhoto() {
		return strIsPhoto;
	}

	public void setStrIsPhoto(String strIsPhoto) {
		this.strIsPhoto = strIsPhoto;
	}

	String title;
	
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	Integer dst_no;
	

	public Integer getDst_no() {
		return dst_no;
	}

	public void setDst_no(Integer dst_no) {
		this.dst_no = dst_no;
	}

	public String getDst_nick() {
		return dst_nick;
	}

	public void setDst_nick(String dst_nick) {
		this.dst_nick = dst_nick;
	}

	public String getMphoto() {
		return mphoto;
	}

	public void setMphoto(String mphoto) {
		this.mphoto = mphoto;
	}

	public String getDst_area() {
		return dst_area;
	}

	public void setDst_area(String dst_area) {
		this.dst_area = dst_area;
	}

	public Integer getDst_age() {
		return dst_age;
	}

	public void setDst_age(Integer dst_age) {
		this.dst_age = dst_age;
	}

	public String getDst_gen() {
		return dst_gen;
	}

	public void setDst_gen(String dst_gen) {
		this.dst_gen = dst_gen;
	}

	String dst_nick;
	String mphoto;
	String dst_area;
	Integer dst_age;
	String dst_gen;
	
	/**
	 * Object.clone gives a shallow copy with the same field values. Every field is an immutable
	 * Integer or String, so changing a field on the copy never affects the original. The throws
	 * clause is still declared, so callers must catch CloneNotSupportedException even though
	 * Cloneable is implemented.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		
		return super.clone();
	}

}
