/*
 * Shows the user's replies, each row with avatar, name with optional VIP styling, time, reply text
 * with emoticons converted, the title of the topic replied in, and an optional quote of the post
 * replied to. Rows are recycled, and child views are looked up by id through ViewHolder.get on
 * each bind. Click listeners built per row open the author's page through the topic helper, or
 * open news or topic detail from the title. The VIP icon shares one listener made at construction.
 * Every listener casts the context to Activity, so the adapter must be built with an Activity.
 */
package com.evvenix.module.sns.topic.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.GlobalDefine;
import com.evvenix.ViewHolder;
import com.evvenix.base.AppEngine;
import com.evvenix.base.ThemeUtil;
import com.evvenix.module.sns.R;
import com.evvenix.module.sns.news.NewsDetailActivity;
import com.evvenix.module.sns.topic.activity.TopicDetailActivity;
import com.evvenix.module.sns.topic.bean.CommentBean;
import com.evvenix.module.sns.topic.bean.UserRelpyListBean;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.component.util.DateUtils;
import com.evvenix.support.lib.facewidget.FaceConversionUtil;
import com.evvenix.support.lib.ucm.UcmManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class UserReplyListAdapter extends BaseAdapter {

    private Context mContext;
    private List<UserRelpyListBean.UserReplyItemBean> mList;
    private final LayoutInflater mInflater;
    private View.OnClickListener mClickListener;
    
    /**
     * The shared VIP-icon listener is created once here and reused for every row.
     */
    public UserReplyListAdapter(Context c) {
        mContext = c;
        mList = new ArrayList<UserRelpyListBean.UserReplyItemBean>();
        mInflater = LayoutInflater.from(mContext);
        createListener();
    }

    /**
     * Keeps the caller's list itself; because addDataList appends into it, that list must support
     * add. Null is ignored.
     */
    public void setDataList(List<UserRelpyListBean.UserReplyItemBean> list) {
        if (list != null) {
            mList = list;
            notifyDataSetChanged();
        }
    }

    /**
     * Appends straight into mList, so each incoming item is checked against everything held so
     * far, including items added earlier in this call: with [a] held and [b, b] incoming, only one
     * b is added.
     */
    public void addDataList(List<UserRelpyListBean.UserReplyItemBean> list) {
        if (list != null) {
            for (UserRelpyListBean.UserReplyItemBean tn : list) {
                UserRelpyListBean.UserReplyItemBean bean = tn;
                for (UserRelpyListBean.UserReplyItemBean b : mList) {
                    if (tn.getId().equals(b.getId())) {
                        bean = null;
                        break;
                    }
                }
                if (bean != null) {
                	mList.add(bean);
                }
            }
            notifyDataSetChanged();
        }
    }

    public List<UserRelpyListBean.UserReplyItemBean> getList() {
        return mList;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View conertView, ViewGroup parent) {
        try {
        	View view = conertView;
        	if(conertView == null){
        		// Inflated without a parent; the view is created only when no recycled view is
        		// given.
        		view = mInflater.inflate(R.layout.user_reply_item, null);
        	}
        	TextView name = ViewHolder.get(view, R.id.user_name);
        	TextView time = ViewHolder.get(view, R.id.update_time);
        	TextView replyContent = ViewHolder.get(view, R.id.reply_content);
        	RelativeLayout replyToLayout = ViewHolder.get(view, R.id.reply_to_content_layout);
        	TextView replyToContent = ViewHolder.get(view, R.id.reply_to_content);
        	TextView topicTitle = ViewHolder.get(view, R.id.topic_title);
        	ImageView avatar = ViewHolder.get(view, R.id.user_avatar);
        	ImageView vipIcon = ViewHolder.get(view, R.id.user_vip_icon);
        	
        	// One TypedValue is reused across all the theme color lookups below.
        	TypedValue mTypedValue = new TypedValue();
        	
        	ThemeUtil.setBackGroundColor(R.attr.b_2, mTypedValue, view);
        	
        	ThemeUtil.setTextColor(R.attr.t_2, mTypedValue, time);
        	
        	ThemeUtil.setTextColor(R.attr.t_6, mTypedValue, replyContent);
        	
        	ThemeUtil.setTextColor(R.attr.t_1, mTypedValue, topicTitle);
        	
        	ThemeUtil.setBackGroundColor(R.attr.b_5, mTypedValue, topicTitle);
        	
        	ThemeUtil.setBackGroundColor(R.attr.l_2, mTypedValue, ViewHolder.get(view, R.id.line_reply_to_content));
        	
        	ThemeUtil.setBackGroundColor(R.attr.l_2, mTypedValue, ViewHolder.get(view, R.id.div_bottom));
        	
            final UserRelpyListBean.UserReplyItemBean userRelpy = mList.get(position);
            
            ImageLoader.getInstance().displayImage(userRelpy.getAvatar_url(), avatar, GlobalDefine.avatarImageOption);
            avatar.setOnClickListener(clickToUserHome(userRelpy));
            name.setOnClickListener(clickToUserHome(userRelpy));
            //VIP显示
            boolean isVip=AppEngine.getInstance().getUserInfoHelper().isVipUser(userRelpy.getIs_vip());
            boolean showVipConfig=UcmManager.getInstance().getBoolConfig("f_config_vip_effect");
            // Base name color, which getVipNameColor receives and may replace for VIP users.
            int textColor=ThemeUtil.getTextColor(mContext, R.attr.t_1);
            if(isVip&&showVipConfig){
            	textColor=AppEngine.getInstance().getUserInfoHelper().getVipNameColor(mContext,textColor);
            	vipIcon.setVisibility(View.VISIBLE);
            	vipIcon.setImageResource(R.drawable.vip_ic);
            	vipIcon.setOnClickListener(mClickListener);
            }else{
            	vipIcon.setVisibility(View.GONE);
            }
            name.setTextColor(textColor);
            name.setText(userRelpy.getUser_name());
            
            time.setText(DateUtils.newFriendlyTime(userRelpy.getCreate_time()));
            replyContent.setText(FaceConversionUtil.getInstace().getExpressionString(mContext, userRelpy.getContent()));
            // For topic status "1", the title is prefixed with the news label when the type is
            // "2", or with the topic author's name and a full-width colon for other types; any
            // other status shows the bare title. A null status or type throws, and the catch
            // returns a blank row.
            if(userRelpy.getTopic_status().equals("1")){
            	if(userRelpy.getTopic_type().equals("2")){
            		topicTitle.setText("资讯：");
            	}else{
            		topicTitle.setText(userRelpy.getTopic_user_name()+"：");
            	}
            	topicTitle.append(userRelpy.getTopic_title());
            }else{
            	topicTitle.setText(userRelpy.getTopic_title());
            }
            // The title is always clickable, but clickToTopicContent only navigates for status
            // "1".
            topicTitle.setOnClickListener(clickToTopicContent(userRelpy));
            CommentBean parentPost = userRelpy.getParent_post();
            
            // The quote block appears only when there is a parent post; a to_post, when present,
            // is quoted instead of the parent.
            if(parentPost == null){
            	replyToLayout.setVisibility(View.GONE);
            }else{
            	replyToLayout.setVisibility(View.VISIBLE);
            	CommentBean toPost = userRelpy.getTo_post();
            	if(toPost == null){
            		// The prefix is the name plus a full-width colon, or empty when the name is
            		// null; null content becomes an empty string before emoticon conversion.
            		SpannableStringBuilder builder = new SpannableStringBuilder(parentPost.getUser_name() == null ? "" : parentPost.getUser_name() + "：");
                    builder.append(FaceConversionUtil.getInstace().getExpressionString(mContext, parentPost.getContent() == null ? "" : parentPost.getContent()));
                    replyToContent.setText(builder);
            	}else{
            		SpannableStringBuilder builder = new SpannableStringBuilder(toPost.getUser_name() == null ? "" : toPost.getUser_name() + "：");
            		builder.append(FaceConversionUtil.getInstace().getExpressionString(mContext, toPost.getContent() == null ? "" : toPost.getContent()));
            		replyToContent.setText(builder);
            	}
            }
            return view;
        } catch (Exception e) {
            // Any failure while binding yields a blank view for that row.
            return new View(mContext);
        }
    }
    
    /**
     * One listener is shared by all VIP icons; it checks the view id before acting.
     */
    private void createListener(){
        mClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.user_vip_icon) {
                    AppEngine.getInstance().getTopicHelper().gotoExternalPage((Activity) mContext, 19, null);
                }
            }
        };
    }
    
    /**
     * Builds a new listener per call that captures this row's item; the same user id is put under
     * both the user_id and userid keys.
     */
    private View.OnClickListener clickToUserHome(final UserRelpyListBean.UserReplyItemBean userRelpy){
    	View.OnClickListener clickOne = new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
                Bundle bundle = new Bundle();
                bundle.putString("user_id", userRelpy.getUser_id());
                bundle.putString("userid", userRelpy.getUser_id());
                AppEngine.getInstance().getTopicHelper().gotoExternalPage((Activity)mContext, 1, bundle);
			}
		};
		return clickOne;
    }

    /**
     * Type "2" opens NewsDetailActivity with the topic id as an intent extra; any other type opens
     * TopicDetailActivity with the id in a bundle. Nothing happens unless the status is "1".
     */
    private View.OnClickListener clickToTopicContent(final UserRelpyListBean.UserReplyItemBean userRelpy){
    	View.OnClickListener clickOne = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(userRelpy.getTopic_status().equals("1")){
					if(userRelpy.getTopic_type().equals("2")){
						Intent intent = new Intent((Activity)mContext, NewsDetailActivity.class);
						intent.putExtra("topic_id", userRelpy.getTopic_id());
						ActivityUtils.next((Activity)mContext, intent);
					}else{
					    
						Bundle bundle = new Bundle();
						bundle.putString("topic_id", userRelpy.getTopic_id());
						ActivityUtils.next((Activity)mContext, TopicDetailActivity.class, bundle);
					}
				}
			}
		};
		return clickOne;
    }
}
