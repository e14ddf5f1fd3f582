/*
 * Lets MURP_Main_Service treat every registered screen alike. In refresh, param[0] is a result
 * code and param[1] the payload.
 */
package telnera.ui.activity;

/**
 * 每个界面都实现此接口：
 * 					init() 初始化并提交任务
 * 					refresh(code, obj) 由 MURP_Main_Service 回传任务结果
 */
public interface IMurpActivity {

	void init();

	void refresh(Object... param);
}
