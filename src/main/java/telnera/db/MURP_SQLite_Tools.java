package telnera.db;

import android.content.Context;

import java.util.List;

import org.jivesoftware.smack.packet.Message;

import telnera.communication.packet.Murp_GroupState;
import telnera.communication.packet.SchoolExtensionPacket;

/**
 * 本地数据库写入
 */
public class MURP_SQLite_Tools {

	public boolean MessageContentSchool_Put(Context context, SchoolExtensionPacket sp) {
		return false;
	}

	public boolean MessageContentSchool_UpdateState(Context context, int conid) {
		return false;
	}

	public void Group_Put(Context context, List<Murp_GroupState> list) {
	}

	public void MessageGroupHistory_Put(Context context, List<Message> list) {
	}
}
