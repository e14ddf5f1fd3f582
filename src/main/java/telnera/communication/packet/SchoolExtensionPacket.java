/*
 * Holds one pushed school notice. MessageContentSchool_Put copies every field into
 * murp_schoolcontent, where the conid primary key makes repeat pushes of the same notice get
 * ignored.
 */
package telnera.communication.packet;

/**
 * 服务器推送的学校通知
 * 					type 1通知 2调查 3投票 4讲座 5作业
 */
public class SchoolExtensionPacket {

	private int conid;
	private int type;
	private String title;
	private String content;
	private String sendname;
	private String sendtime;
	private String choice;

	public int getConid() {
		return conid;
	}
	public int getType() {
		return type;
	}
	public String getTitle() {
		return title;
	}
	public String getContent() {
		return content;
	}
	public String getSendname() {
		return sendname;
	}
	public String getSendtime() {
		return sendtime;
	}
	public String getChoice() {
		return choice;
	}
}
