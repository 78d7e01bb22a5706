package com.syririx.statistics;

import android.content.Context;

/** 
 * @ClassName: YZServerDataInterface 
 * @Description: 对外接口 
 */
public class YZServerDataInterface {

	private YZServerDataInterface() {}
	static YZServerData instance = new YZServerData();

	/**
     * 初始化
     * @param context
     * @param appId
     * @param appKey
     * @param opId
     */
	public static void YZ_Init(Context context, String appId, String appKey, String opId) {
		instance.YZ_Init(context, appId, appKey, opId);
		instance.YZ_SDK_Startup();
	}

    /**
     * 一般为登陆用户名
     * @param accountName
     * @param remark
     */
	public static void YZ_SDK_Login(String accountName, String remark) {
		instance.YZ_SDK_Login(accountName, YZ_SDK_Version() + ":" + remark);
	}

	/**
     * 充值
     * @param serverID 区服ID
     * @param roleID 角色ID
     * @param roleName 角色名称
     * @param orderID 充值订单号
     * @param behavior 充值行为枚举
     * @param level 角色等级
     * @param remark 备注，扩展字段,提交游戏币参数等信息,或不填写
     */
	public static void YZ_SDK_RechargeBehavior(int serverID, String roleID,
			String roleName, String orderID, YZServerData.BehaviorState behavior,
			int level, String remark) {
		instance.YZ_SDK_RechargeBehavior(serverID, roleID, roleName, orderID,
				behavior, level, remark);
	}

	/**
     * 角色状态改变
     * @param serverID 区服ID
     * @param roleID 角色ID
     * @param roleName 角色名称
     * @param accountName 用户名称
     * @param changeType 变化类型枚举
     * @param before 变化前信息
     * @param after 变化后信息
     * @param level 角色等级
     * @param remark 备注，扩展字段(如果游戏当中不使用该信息，可不填写)
     */
	public static void YZ_SDK_RoleChange(int serverID, String roleID,
			String roleName, String accountName, YZServerData.ChangeType changeType,
			String before, String after, int level, String remark) {
		instance.YZ_SDK_RoleChange(serverID, roleID, roleName, accountName,
				changeType, before, after, level, remark);
	}

    /**
     * 返回版本号，在YZ_Init()后使用 "x.x.x(inside network)"是内网环境
     * @return
     */
	public static String YZ_SDK_Version() {
		return instance.YZ_SDK_Version();
	}
	
}
