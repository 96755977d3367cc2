/*
 * Receives clicks on an effect item, with its type, and on the settings and VIP buttons.
 */
package com.miribex.face.aicut.view;

import com.miribex.face.aicut.effect.material.EffectRes;

public interface HomeBtnClickCallBack {

  void onItemClick(EffectRes effectRes, EffectRes.Type tp);

  void onSettingBtnClick();

  void onVIPBtnClick();
}
