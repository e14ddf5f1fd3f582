package telnera.util.custom;

/**
 * All fields are public strings, counts and msgcount included, and they start null.
 */
public class  MURP_Model_Group
{
	public String bid;//小组id
	public String bname;//小组名字
	public String intr;//小组介绍
	public String filepath;//小组图片
	public String counts;//小组成员数
	public String username;//创建小组人
	public String type;//加入方式
	public String btype;//小组类型
	public String msgcount;//小组消息数目
}
