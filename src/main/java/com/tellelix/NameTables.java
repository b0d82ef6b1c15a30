/*
 * Three constant arrays of Chinese name strings, implicitly public static final.
 */
package com.tellelix;

public interface NameTables{

  String nameSetA[]={"逐风","布法罗","赤星","哥布林","炎蟒","斩影","翼影","聚冥","暗袭","赤龙","傲凰","黑月","流光","爆麟 "},
  nameSetB[]={"传承","寂静","狂暴","黎明","献祭","恶魔","统治","肆虐","深渊","梦魇"},
  nameSetC[]={"烈焰骑士","青龙啸月","守夜女神","天帷巨兽","生命女神","暴风雨神","战争女神"};

}
