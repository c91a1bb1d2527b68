package com.veldenor.calendar.module.enums;

public enum EventActionEnum {
	UserLogin,//用户登录
	PayComplate,//支付成功
	SearchResult,//搜索结果
	Order_PayResult,//支付结果
	UserLogOut,//退出登录
	CannelLoading,//取消进度条
	ShowLoading,//显示进度条
	delete,//删除
	add,//添加
	edit,//编辑
	select,//选择对象 
	list,
	showcs,//显示常识
	FinishMovie,//影片播放完毕
	Movie_StatePlay,//播放视频
	Movie_StatePause,//暂停视频
	qiandao,//签到
	syncuserinfodone,//用户信息同步完成
	gourl,//跳转到提交的地址
	close,
	webapi,
	
	recpushtoken,//收到推送token
}
