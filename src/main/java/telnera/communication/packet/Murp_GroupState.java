/*
 * One group from the server's group list, exposed through getters only. Group_Put in
 * MURP_SQLite_Tools copies these fields into murp_groupbase and keys each row by bid.
 */
package telnera.communication.packet;

/**
 * 服务器推送的群组列表中的一个群组
 */
public class Murp_GroupState {

	private int bid;
	private String bname;
	private String intr;
	private int btype;
	private int counts;
	private String username;
	private String type;

	public int getBid() {
		return bid;
	}
	public String getBname() {
		return bname;
	}
	public String getIntr() {
		return intr;
	}
	public int getBtype() {
		return btype;
	}
	public int getCounts() {
		return counts;
	}
	public String getUsername() {
		return username;
	}
	public String getType() {
		return type;
	}
}
