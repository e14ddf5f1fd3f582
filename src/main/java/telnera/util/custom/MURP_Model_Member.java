/*
 * Plain holder for one group member row, with the fields named as in the member list reply.
 */
package telnera.util.custom;

/**
 * 群组成员
 */
public class MURP_Model_Member {
	public String id;
	public String bid;
	public String umcid;
	public String bname;
	public String intr;
	public String filepath;
	public String initial;
}
