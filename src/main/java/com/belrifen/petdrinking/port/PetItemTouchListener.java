/*
 * Callbacks for tapping a pet entry, which passes its PetBean, or for tapping the add entry.
 */
package com.belrifen.petdrinking.port;

import com.belrifen.petdrinking.bean.PetsInfoBean;

/**
 * 宠物item监听
 */

public interface PetItemTouchListener {
    void onItemClick(PetsInfoBean.PetBean petBean);
    void onAddClick();
}
