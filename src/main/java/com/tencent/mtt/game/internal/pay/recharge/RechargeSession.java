/*
 * Holds one recharge choice: the game's start info, the player, the options the server offered,
 * and display texts. The constructor copies only options that are non-null and have a non-empty
 * label. Indexes passed to getOptionValue and getOptionLabel therefore refer to that filtered
 * list. When no player was supplied, it is looked up from GameAccountManager by game id, and the
 * value found is cached.
 */
package com.tencent.mtt.game.internal.pay.recharge;

import android.text.TextUtils;

import com.tencent.mtt.game.base.protocol.RechargeInfo;
import com.tencent.mtt.game.base.util.GameImageUtils;
import com.tencent.mtt.game.export.GameStartInfo;
import com.tencent.mtt.game.export.utils.info.GameUserInfo;
import com.tencent.mtt.game.internal.login.GameAccountManager;

import java.util.ArrayList;
import java.util.List;

public class RechargeSession {
	/**
	 * A copy of one server option; getOptionValue returns its value and getOptionLabel returns its
	 * label.
	 */
	public static class RechargeOption {
		String title = "";
		String subtitle = "";
		int value;
		String label  = "";
		
	}
	
	private String title;
	private String subtitle;
	private String footer;
	
	private GameStartInfo startInfo;
	private GameUserInfo userInfo;
	private List options;
	
	public RechargeSession(GameStartInfo startInfo, GameUserInfo userInfo, List options) {
		
		this.startInfo = startInfo;
		// A missing user is looked up by game id; if startInfo is also null, the user stays null.
		if(userInfo==null && this.startInfo!=null) {
			this.userInfo = GameAccountManager.getInstance().getUserInfoByGameId(this.startInfo.gameId);
		} else {
			this.userInfo = userInfo;
		}
		
		this.options = new ArrayList();
		
		if(options!=null) {
			for(RechargeInfo.Option option : (List<RechargeInfo.Option>)options) {
				if(option!=null && !TextUtils.isEmpty(option.label)) {
					RechargeOption item = new RechargeOption();
					item.title = option.title;
					item.subtitle = option.subtitle;
					item.value = option.value;
					item.label = option.label;
					this.options.add(item);
				}
			}
		}
	}
	
	/**
	 * Returns -1 for an index outside the filtered list, for example index 3 when there are three
	 * options.
	 */
	public int getOptionValue(final int selectedOption) {
		if(options!=null && selectedOption>=0 && selectedOption<options.size()) {
			RechargeOption option = (RechargeOption)options.get(selectedOption);
			if(option==null) {
				return -1;
			} else {
				return option.value;
			}
		} else {
			return -1;
		}
	}
	
	public List getOptions() {
		return options;
	}
	
	public void setTexts(String title, String subtitle, String footer) {
		this.title = title;
		this.subtitle = subtitle;
		this.footer = footer;
	}
	
	/**
	 * Matches only when this session has a user and the game id is equal. It then also needs
	 * either no given user, or both qbId values equal and non-empty.
	 */
	public boolean isSameUser(String gameId, GameUserInfo userInfo) {
		if(hasUser()) {
			if(startInfo.gameId.equals(gameId)) {
				if(userInfo==null) {
					return true;
				} else {
					if(!TextUtils.isEmpty(userInfo.qbId) && userInfo.qbId.equals(this.userInfo.qbId)) {
						return true;
					} else {
						return false;
					}
				}
				
			} else {
				return false;
			}
		} else {
			return false;
		}
	}
	
	/**
	 * Unlike getUserInfo and hasUser, this does not trigger the lookup, so it returns an empty
	 * string until the user is known.
	 */
	public String getNickname() {
		return userInfo==null?"":userInfo.nickName;
	}
	
	/**
	 * Returns an empty string for an index outside the filtered list.
	 */
	public String getOptionLabel(int selectedOption) {
		if(options!=null && selectedOption>=0 && selectedOption<options.size()) {
			RechargeOption option = (RechargeOption)options.get(selectedOption);
			if(option==null) {
				return "";
			} else {
				return option.label;
			}
		} else {
			return "";
		}
	}
	
	/**
	 * True only with start info, at least one option, a non-empty game id and a user. A missing
	 * user is looked up and kept in the field.
	 */
	public boolean hasUser() {
		if(startInfo!=null) {
			if(options!=null && options.size()!=0) {
				if(!TextUtils.isEmpty(startInfo.gameId)) {
					if(userInfo==null) {
						userInfo = GameAccountManager.getInstance().getUserInfoByGameId(startInfo.gameId);
					}
					if(userInfo==null) {
						return false;
					} else {
						return true;
					}
				} else {
					return false;
				}
			} else {
				return false;
			}
		} else {
			return false;
		}
	}
	
	public GameUserInfo getUserInfo() {
		if(userInfo!=null) {
			return userInfo;
		} else {
			if(startInfo!=null && !TextUtils.isEmpty(startInfo.gameId)) {
				userInfo = GameAccountManager.getInstance().getUserInfoByGameId(startInfo.gameId);
				return userInfo;
			} else {
				return null;
			}
		}
	}
	
	/**
	 * Falls back to the text resource game_player_recharge_title when no title was set or the
	 * title is empty.
	 */
	public String getTitle() {
		return TextUtils.isEmpty(title)?GameImageUtils.getText("game_player_recharge_title"):title;
	}
	public String getFooter() {
		return footer;
	}
	
	public GameStartInfo getStartInfo() {
		return startInfo;
	}
}
