package m4u.mobile.user.data;

/**
 * One reco.friend row, filled by RecommendFriendActivity: mem_photo is the reply's mphoto and
 * mem_addr its str_area. The reply has no gender, so mem_gen is set to the opposite of the user's.
 */
public class FriendRecommendData {

	int mem_no;
	String mem_nick;
	String mem_gen;
	int mem_age;
	String mem_photo;
	String mem_addr;
	String mem_isphoto;
	MemberInstance memberInstance;

	public String getMem_isphoto(){
		return this.mem_isphoto;
	}

	public void setMem_isphoto(String value){
		this.mem_isphoto = value;
	}

	public void setMemberInstance(MemberInstance instance){
		this.memberInstance = instance;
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

	public String getMem_photo(){
		return this.mem_photo;
	}

	public void setMem_photo(String value){
		this.mem_photo = value;
	}

	public String getMem_gen(){
		return this.mem_gen;
	}

	public void setMem_gen(String value){
		this.mem_gen = value;
	}

	public int getMem_age(){
		return this.mem_age;
	}

	public void setMem_age(int value){
		this.mem_age = value;
	}

	public String getMem_addr(){
		return this.mem_addr;
	}

	public void setMem_addr(String value){
		this.mem_addr = value;
	}
}
