package com.mobile.zhichun.ttfs.utils;

import com.mobile.zhichun.ttfs.R;
import com.mobile.zhichun.ttfs.model.Account;

/**
 * 新手引导用的虚拟缘分对象
 */
public class VirtualDataUtil {

	public static Account createAccount() {
		Account account = new Account();
		account.setId(0);
		account.setNickName("小缘");
		account.setGender("female");
		account.setBirth("1995-06-18");
		account.setProvince("北京市");
		account.setCity("北京市");
		account.setHeight(165);
		account.setWeight(50);
		account.setEdu(3);
		account.setIncome(2);
		// 详情页的基本资料直接用婚姻状况和星座
		account.setMaritalStatus(0);
		account.setConstellation("双子座");
		account.setDeclaration("你好，我是新手引导里的小缘，点开我看看吧。");
		account.setTags("爱旅行###喜欢猫###看电影");
		account.setPhotos("drawable://" + R.drawable.big_photo_def);
		return account;
	}
}
