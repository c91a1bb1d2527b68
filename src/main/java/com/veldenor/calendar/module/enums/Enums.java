/*
 * Holds small nested enums used as numeric codes: payment channels, module types and user action
 * types. Each constant carries an int fixed in its constructor and read back through value() or
 * getValue(). PayType can also map an int back to its constant.
 */
package com.veldenor.calendar.module.enums;

public class Enums {
	/**
	 * 支付渠道
	 * */
	public enum  PayType{
		ZFB(0),WX(1);//支付宝、微信支付
		
		private int value=0;//取值默认0	  
		private PayType(int  value) {
		    this.value = value;  
		  }
		  /**
		   * Overloads the built-in valueOf(String) for int codes: 0 gives ZFB, 1 gives WX, and any
		   * other code, for example 2, gives null.
		   */
		  public static PayType valueOf(int value) {    //    手写的从int到enum的转换函数    
		    switch (value) {    
		    case 0:    
		      return ZFB;    
		    case 1:    
		      return WX;    
		  default:    
		      return null;    
		  }    
		}
		public int value() {    
			    return this.value;    
		  }
		
	}
	/**
	 * 模块类型
	 * */
	public enum ModuleType
	{
		信息发布(0),问题反馈(1),后台用户(2),权限管理(3),系统管理(4),App(5),信息发布第三方(6),档案管理(7),
		视频广告(8),订单管理(9),任务系统(10),会员管理(11),用户行为动作(12),平台活动(13),优惠券(14);
		
		private int value=0;//取值默认0
		
		private ModuleType(int value)
		{
			this.value=value;
		}
		
		public int getValue()
		{
			return this.value;
		}
	}
	
	/**
	 * 用户操作类型
	 * */
	public enum UserOperType
	{
		starapp(0),click(1),appsub(2),fav(3),dz(4),share(5),qd(6),clickpushmsg(7);
		
		private int value=0;//取值默认0
		
		private UserOperType(int value)
		{
			this.value=value;
		}
		
		public int getValue()
		{
			return this.value;
		}
	}
}
