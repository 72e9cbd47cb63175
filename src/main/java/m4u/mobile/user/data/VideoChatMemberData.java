/*
 * Serializable holder for a member shown with video chat data: number, nickname, address, gender,
 * age, photo flag, two photo strings, friend and chat flags, join date, and an attached
 * MemberInstance. Every accessor stores or returns its field as is.
 */
package m4u.mobile.user.data;

import java.io.Serializable;

public class  VideoChatMemberData implements Serializable{
	/**
	 * The primitive ints default to 0, so an unset member number or age reads as 0.
	 * TutorialSearchMemberData, by contrast, starts its number at -1.
	 */
	int mem_no;
	String mem_nick;
	String mem_addr;
	String mem_gen;
	String mem_isphoto;
	/**
	 * mphoto and mem_photo are separate fields with their own accessors; setting one leaves the
	 * other unchanged.
	 */
	String mphoto;
	int mem_age;
	String yn_friend;
	String yn_chat;
	String mem_join_date;
	String mem_photo;
	MemberInstance memberInstance;

	public String getMem_photo() {
		return mem_photo;
	}

	public void setMem_photo(String mem_photo) {
		this.mem_photo = mem_photo;
	}

	public MemberInstance getMemberInstance(){
		return this.memberInstance;
	}

	public void setMemberInstance(MemberInstance instance){
		this.memberInstance = instance;
	}

	public String getMem_isphoto(){
		return this.mem_isphoto;
	}

	public void setMem_isphoto(String value){
		this.mem_isphoto = value;
	}

	public int getMem_age(){
		return this.mem_age;
	}

	public void setMem_age(int value){
		this.mem_age = value;
	}

	public int getMem_no(){
		return this.mem_no;
	}

	public void setMem_no(int value){
		this.mem_no = value;
	}

	public String getMem_nick(){
		return this.mem_nick;
	}

	public void setMem_nick(String value){
		this.mem_nick = value;
	}

	public String getMem_addr(){
		return this.mem_addr;
	}

	public void setMem_addr(String value){
		this.mem_addr = value;
	}

	public String getMphoto(){
		return this.mphoto;
	}

	public void setMphoto(String value){
		this.mphoto = value;
	}

	public String getMem_gen(){
		return this.mem_gen;
	}

	public void setMem_gen(String value){
		this.mem_gen = value;
	}

	public String getYn_friend(){
		return this.yn_friend;
	}

	public void setYn_friend(String value){
		this.yn_friend = value;
	}

	public String getYn_chat(){
		return this.yn_chat;
	}

	public void setYn_chat(String value){
		this.yn_chat = value;
	}

	public String getMem_join_date(){
		return this.mem_join_date;
	}

	public void setMem_join_date(String value){
		this.mem_join_date = value;
	}

}
