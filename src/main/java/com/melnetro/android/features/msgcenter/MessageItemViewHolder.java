/*
 * Holds the views of one message-list row and fills them from a MessageItem. init inflates the row
 * layout, looks up the child views and stores the holder as the row's tag, so an adapter can get
 * it back when a row view is reused. bind must follow init, because it writes into the views that
 * init found and reads strings and colours through the stored context. bind shows the action text
 * and the reply text according to the message type, and dims the reply text once the message is
 * read.
 */
package com.melnetro.android.features.msgcenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.melnetro.android.R;
import com.melnetro.android.ui.CircularImageView2;
import com.melnetro.android.utils.DateFormatUtils;

/**
 * {@link MessageItem} 的 ViewHolder。通过 {@link #init(android.content.Context)}方法进行初始化，{@link #bind(com.melnetro.android.features.msgcenter.MessageItem)} 方法填充数据。
 */
class MessageItemViewHolder {

    private Context mContext;

    View itemView;
    CircularImageView2 avatarView;
    TextView nickNameView;
    TextView actionDescView;
    TextView publishTimeView;
    TextView replyContentView;
    TextView originContentView;

    void init(Context context) {
        mContext = context;
        // Inflated with no parent, so the layout parameters are left to whatever list later adds
        // the row.
        itemView = LayoutInflater.from(context).inflate(R.layout.view_message_item, null);

        avatarView = (CircularImageView2) itemView.findViewById(R.id.avatar);
        nickNameView = (TextView) itemView.findViewById(R.id.nick_name);
        actionDescView = (TextView) itemView.findViewById(R.id.action_desc);
        publishTimeView = (TextView) itemView.findViewById(R.id.publish_time);
        replyContentView = (TextView) itemView.findViewById(R.id.reply_content);
        originContentView = (TextView) itemView.findViewById(R.id.origin_content);

        avatarView.setDefaultImage(R.drawable.icon_account_head);
        // Setting the holder as the tag lets a reused row view return this holder.
        itemView.setTag(this);
    }

    void bind(MessageItem data) {
        // A null item leaves the row showing whatever it was last bound to.
        if (data == null) {
            return;
        }

        avatarView.setImageUrl(data.userIconUrl);
        nickNameView.setText(data.nickName);
        publishTimeView.setText(DateFormatUtils.formatRelativeTime(data.pubTime));

        // Type 2 shows the reply text, grey once read and darker while unread. Type 1 hides the
        // reply line. Any other type leaves actionDescView and replyContentView as they were from
        // the previous bind.
        if (data.msgType == 2) {
            actionDescView.setText(mContext.getString(R.string.reply_comment_desc));
            replyContentView.setVisibility(View.VISIBLE);
            replyContentView.setText(data.replyContent);
            replyContentView.setTextColor(mContext.getResources().getColor(
                    data.hasRead ? R.color.common_text_color_gray_light : R.color.common_text_color_light));
        } else if (data.msgType == 1) {
            actionDescView.setText(mContext.getString(R.string.like_comment_desc));
            replyContentView.setVisibility(View.GONE);
        }

        originContentView.setText(data.originContent);
    }
}
