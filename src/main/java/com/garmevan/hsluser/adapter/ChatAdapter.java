/*
 * Shows a conversation of Hyphenate EMMessage objects in a RecyclerView, with one layout for
 * messages the local user sent (direct() == SEND) and another for received ones, plus the header
 * and footer rows of HeaderFooterAdapter. onCreate inflates the holder for the type that
 * getItemViewType picks, and onBindViewHolder either does a full bind through onBind or, when a
 * payload is present, only redraws the text or image body. The avatar URLs given to setHeaderUrls
 * are shared state read on every bind, and onBind overwrites the opposite URL when it binds a
 * received group message. Tapping an image refills the shared selectedImages list and opens
 * ZoomImageActivity with it.
 */
package com.garmevan.hsluser.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMMessageBody;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.exceptions.HyphenateException;
import com.garmevan.hsluser.R;
import com.garmevan.hsluser.activity.ZoomImageActivity;
import com.garmevan.hsluser.util.DateFormatUtil;
import com.garmevan.hsluser.util.GlideUtil;
import com.garmevan.hsluser.util.LogUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatAdapter extends HeaderFooterAdapter {
    /**
     * getItemViewType tests for header and footer first, so these two values are only returned for
     * message rows.
     */
    private final int meViewType = 1;
    private final int oppositeViewType = 3;
    /**
     * A null or empty URL makes the avatar fall back to R.drawable.ic_header.
     */
    private String oppositeHeaderUrl;
    private String myHeaderUrl;

    public ChatAdapter(Activity activity, List list) {
        super(activity, list);
        selectedImages = new ArrayList<>();
    }

    /**
     * No notify call is made here, so rows already on screen keep their old avatars until they are
     * bound again.
     */
    public void setHeaderUrls(String oppositeHeaderUrl, String myHeaderUrl) {
        this.oppositeHeaderUrl = oppositeHeaderUrl;
        this.myHeaderUrl = myHeaderUrl;
    }

    public void refreshData(List list) {
        this.dataList = list;
        refreshNormal();
    }

    /**
     * 局部刷新
     *
     * @param list
     * @param dataPos
     */
    public void refreshItem(List list, int dataPos) {
        // Both the list reference and the single row are replaced, so the list must already
        // contain the changed message at dataPos.
        this.dataList = list;

        int refreshPos = dataPos;
        // Turns a data index into an adapter position: with a header, data index 4 becomes
        // position 5. The non-empty "refresh" payload sends onBindViewHolder down its partial
        // path.
        refreshPos = mHeaderView != null ? refreshPos + 1 : refreshPos;
        notifyItemChanged(refreshPos, "refresh");
    }

    /**
     * Header and footer are checked before the message lookup, because those positions have no
     * entry in dataList.
     */
    @Override
    public int getItemViewType(int position) {
        if (mHeaderView != null && position == 0) {
            return TYPE_HEADER;
        }
        if (mFooterView != null && position == getItemCount() - 1) {
            return TYPE_FOOTER;
        }

        // With a header, adapter position 3 maps to dataList index 2. Without one the position is
        // used as is.
        EMMessage message = (EMMessage) dataList.get(mHeaderView != null ? position - 1 : position);
        if (message.direct() == EMMessage.Direct.SEND) {
            return meViewType;
        }
        return oppositeViewType;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        // Header and footer rows carry no message, so nothing is bound for them here.
        if (getItemViewType(position) == TYPE_HEADER) {
            return;
        }
        if (getItemViewType(position) == TYPE_FOOTER) {
            return;
        }

        int dataPos = getRealPosition(holder);
        EMMessage data = (EMMessage) dataList.get(dataPos);
        EMMessageBody body = data.getBody();

        // With no payload the row gets a full bind. With any payload only the text or image view
        // is redrawn, and the time, avatar and image click listener from the previous bind are
        // kept.
        if (payloads.isEmpty()) {
            onBind(holder, dataPos, data);
        } else {
            String localPath = null;
            String thumbnailUrl = null;

            if (holder.getItemViewType() == meViewType) {
                MeChatHolder listHolder = (MeChatHolder) holder;
                // A message without a body leaves the holder's views as they were.
                if (body == null) {
                    return;
                }

                if (body instanceof EMTextMessageBody) {
                    listHolder.contentView.setVisibility(View.VISIBLE);
                    listHolder.imageView.setVisibility(View.GONE);

                    String text = ((EMTextMessageBody) body).getMessage();
                    listHolder.contentView.setText(text);
                } else if (body instanceof EMImageMessageBody) {
                    listHolder.contentView.setVisibility(View.GONE);
                    listHolder.imageView.setVisibility(View.VISIBLE);

                    EMImageMessageBody imageBody = (EMImageMessageBody) body;
                    localPath = imageBody.getLocalUrl();
                    thumbnailUrl = imageBody.getThumbnailUrl();
                    // The thumbnail URL is preferred. When it is null or empty, the local file
                    // path is loaded instead.
                    if (!TextUtils.isEmpty(thumbnailUrl)) {
                        GlideUtil.display(mContext, thumbnailUrl, listHolder.imageView);
                    } else {
                        GlideUtil.display(mContext, localPath, listHolder.imageView);
                    }
                }
            } else {
                // Any message row that is not meViewType is cast to the opposite holder, which
                // matches what onCreate inflates for those types.
                OppositeChatHolder listHolder = (OppositeChatHolder) holder;
                if (body == null) {
                    return;
                }

                if (body instanceof EMTextMessageBody) {
                    listHolder.contentView.setVisibility(View.VISIBLE);
                    listHolder.imageView.setVisibility(View.GONE);

                    String text = ((EMTextMessageBody) body).getMessage();
                    listHolder.contentView.setText(text);
                } else if (body instanceof EMImageMessageBody) {
                    listHolder.contentView.setVisibility(View.GONE);
                    listHolder.imageView.setVisibility(View.VISIBLE);

                    EMImageMessageBody imageBody = (EMImageMessageBody) body;
                    localPath = imageBody.getLocalUrl();
                    thumbnailUrl = imageBody.getThumbnailUrl();
                    if (!TextUtils.isEmpty(thumbnailUrl)) {
                        GlideUtil.display(mContext, thumbnailUrl, listHolder.imageView);
                    } else {
                        GlideUtil.display(mContext, localPath, listHolder.imageView);
                    }
                }
            }
        }
    }

    /**
     * The message is read from dataList by position, which is a data index here, and the data
     * argument is not used.
     */
    @Override
    public void onBind(RecyclerView.ViewHolder holder, int position, Object data) {
        EMMessage message = (EMMessage) dataList.get(position);
        EMMessage.ChatType type = message.getChatType();
        EMMessageBody body = message.getBody();
        long msgTime = message.getMsgTime();

        String oppsiteImageUrl = null;
        // If the attribute lookup throws, the stack trace is printed and oppositeHeaderUrl is left
        // unchanged.
        try {
            oppsiteImageUrl = message.getStringAttribute("sessionImageUrl");
            // Only received group-chat messages write the field. This row's avatar then uses that
            // URL, and so does every received row bound later, until the field is written again.
            if (holder.getItemViewType() == oppositeViewType && type == EMMessage.ChatType.GroupChat) {
                oppositeHeaderUrl = oppsiteImageUrl;
                LogUtil.logInfo("-=oppsiteImageUrl-=-", oppositeHeaderUrl);
            }
        } catch (HyphenateException e) {
            e.printStackTrace();
        }

        String localUrl = null;
        String thumbUrl = null;
        String remoteUrl = null;

        if (holder.getItemViewType() == meViewType) {
            MeChatHolder listHolder = (MeChatHolder) holder;
            // The time label is hidden when this message is at most 5 * 60 * 1000 = 300000 ms
            // after the previous one in the list, whoever sent it. For example, a message 4:59
            // after the previous one hides its time, while one 5:01 after shows it. The first
            // message always shows its time.
            if (position > 0 && msgTime - ((EMMessage) dataList.get(position - 1)).getMsgTime() <= 5 * 60 * 1000) {
                listHolder.timeView.setVisibility(View.GONE);
            } else {
                listHolder.timeView.setVisibility(View.VISIBLE);
            }

            // The text is set even when the label is hidden, so the view is correct whenever it is
            // shown.
            String timeStr = DateFormatUtil.formatMillis(msgTime, "yyyy-MM-dd HH:mm:ss");
            listHolder.timeView.setText(timeStr);

            if (TextUtils.isEmpty(myHeaderUrl)) {
                listHolder.avatarView.setImageResource(R.drawable.ic_header);
            } else {
                GlideUtil.display(mContext, myHeaderUrl, listHolder.avatarView);
            }

            // Time and avatar are already bound at this point, and the body views are left
            // untouched when there is no body.
            if (body == null) {
                return;
            }

            if (body instanceof EMTextMessageBody) {
                listHolder.contentView.setVisibility(View.VISIBLE);
                listHolder.imageView.setVisibility(View.GONE);

                String text = ((EMTextMessageBody) body).getMessage();
                listHolder.contentView.setText(text);
            } else if (body instanceof EMImageMessageBody) {
                listHolder.contentView.setVisibility(View.GONE);
                listHolder.imageView.setVisibility(View.VISIBLE);

                EMImageMessageBody imageBody = (EMImageMessageBody) body;
                localUrl = imageBody.getLocalUrl();
                thumbUrl = imageBody.getThumbnailUrl();
                remoteUrl = imageBody.getRemoteUrl();
                if (!TextUtils.isEmpty(thumbUrl)) {
                    GlideUtil.display(mContext, thumbUrl, listHolder.imageView);
                } else {
                    GlideUtil.display(mContext, localUrl, listHolder.imageView);
                }

                // The URLs are copied into final locals so the anonymous click listener can
                // capture them.
                final String finalLocalUrl = localUrl;
                final String finalRemoteUrl = remoteUrl;
                listHolder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(mContext, ZoomImageActivity.class);
                        intent.putExtra("COME", "designer");
                        intent.putExtra("POSITION",0);
                        // The shared list is cleared and refilled with one map on each tap, so the
                        // viewer always gets exactly one image, and POSITION 0 points at it.
                        selectedImages.clear();
                        Map<String,String> map = new HashMap<>();
                        // The remote URL is sent under the key "net" when it is non-empty.
                        // Otherwise the local path is sent under "local".
                        String type = TextUtils.isEmpty(finalRemoteUrl) ? "local" : "net";
                        String url = TextUtils.isEmpty(finalRemoteUrl) ? finalLocalUrl : finalRemoteUrl;
                        map.put(type, url);
                        selectedImages.add(map);
                        // The cast is needed to choose the Serializable overload of putExtra. The
                        // ArrayList and HashMap contents are serializable.
                        intent.putExtra("NETLIST", (Serializable) selectedImages);
                        mContext.startActivity(intent);
                    }
                });
            }
        } else {
            OppositeChatHolder listHolder = (OppositeChatHolder) holder;
            if (position > 0 && msgTime - ((EMMessage) dataList.get(position - 1)).getMsgTime() <= 5 * 60 * 1000) {
                listHolder.timeView.setVisibility(View.GONE);
            } else {
                listHolder.timeView.setVisibility(View.VISIBLE);
            }

            String timeStr = DateFormatUtil.formatMillis(msgTime, "yyyy-MM-dd HH:mm:ss");
            listHolder.timeView.setText(timeStr);

            if (TextUtils.isEmpty(oppositeHeaderUrl)) {
                listHolder.avatarView.setImageResource(R.drawable.ic_header);
            } else {
                GlideUtil.display(mContext, oppositeHeaderUrl, listHolder.avatarView);
            }

            if (body == null) {
                return;
            }

            if (body instanceof EMTextMessageBody) {
                listHolder.contentView.setVisibility(View.VISIBLE);
                listHolder.imageView.setVisibility(View.GONE);

                String text = ((EMTextMessageBody) body).getMessage();
                listHolder.contentView.setText(text);
            } else if (body instanceof EMImageMessageBody) {
                listHolder.contentView.setVisibility(View.GONE);
                listHolder.imageView.setVisibility(View.VISIBLE);

                EMImageMessageBody imageBody = (EMImageMessageBody) body;
                localUrl = imageBody.getLocalUrl();
                thumbUrl = imageBody.getThumbnailUrl();
                remoteUrl = imageBody.getRemoteUrl();
                if (!TextUtils.isEmpty(thumbUrl)) {
                    GlideUtil.display(mContext, thumbUrl, listHolder.imageView);
                } else {
                    GlideUtil.display(mContext, localUrl, listHolder.imageView);
                }

                // Received images always pass the remote URL under "net" and never fall back to
                // the local path.
                final String finalRemoteUrl = remoteUrl;
                listHolder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(mContext, ZoomImageActivity.class);
                        intent.putExtra("COME", "designer");
                        intent.putExtra("POSITION",0);
                        selectedImages.clear();
                        Map<String,String> map = new HashMap<>();
                        map.put("net", finalRemoteUrl);
                        selectedImages.add(map);
                        intent.putExtra("NETLIST", (Serializable) selectedImages);
                        mContext.startActivity(intent);
                    }
                });
            }
        }
    }

    /**
     * Any viewType other than meViewType gets the received-message layout.
     */
    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        if (viewType == meViewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_chat_me_listview, parent, false);

            return new MeChatHolder(view);
        } else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_chat_oppsite_listview, parent, false);

            return new OppositeChatHolder(view);
        }
    }

    /**
     * Caches the four child views of a received-message row so binds skip findViewById.
     */
    class OppositeChatHolder extends ClickViewHolder {
        public final TextView timeView;
        public final TextView contentView;
        public final ImageView avatarView;
        public final ImageView imageView;

        public OppositeChatHolder(View view) {
            super(view);

            timeView = (TextView) view.findViewById(R.id.id_oppsite_send_time);
            contentView = (TextView) view.findViewById(R.id.id_oppsite_tv);
            avatarView = (ImageView) view.findViewById(R.id.id_oppsite_iv);
            imageView = (ImageView) view.findViewById(R.id.id_oppsite_image);
        }
    }

    /**
     * Same view cache for a sent-message row, using the "me" layout ids.
     */
    class MeChatHolder extends ClickViewHolder {
        public final TextView timeView;
        public final TextView contentView;
        public final ImageView avatarView;
        public final ImageView imageView;

        public MeChatHolder(View view) {
            super(view);

            timeView = (TextView) view.findViewById(R.id.id_me_send_time);
            contentView = (TextView) view.findViewById(R.id.id_me_tv);
            avatarView = (ImageView) view.findViewById(R.id.id_me_iv);
            imageView = (ImageView) view.findViewById(R.id.id_me_image);
        }
    }

    /**
     * Created in the constructor and reused by every image tap, which clears it first.
     */
    private List<Map<String, String>> selectedImages ;
}
