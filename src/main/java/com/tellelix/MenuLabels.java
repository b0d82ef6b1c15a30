package com.tellelix;

public interface MenuLabels{
	/**
	 * Labels are looked up by index, so order must be kept; the trailing two mean yes and no.
	 */
	public static final String[] label={
		"返回",//0、返回
		"装备",//1、装备
		"查看",//2、查看
		"背包",//3、背包
		"丢掉",//4、丢掉
		"接受",//5、接受
		"完成",//6、完成
		"确定",//7、确定
		"放弃",//8、放弃
		"出售",//9、出售
		"购买",//10、购买
		"学习",//11、学习
		"操作",//12、操作
		"卸下",//13、卸下
		
		"是",
		"否",
	};
}
