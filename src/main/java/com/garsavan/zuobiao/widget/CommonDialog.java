/*
 * Shows one shared dialog fragment with a title, a message, two buttons, text colors and an
 * optional auto-dismiss, all taken from a Builder. A caller fills a Builder and calls its show(),
 * which hands the builder to the static instance. That instance adds itself through the activity's
 * support fragment manager unless it is already added or a show is pending. onViewCreated later
 * copies the builder's values into the inflated views. The builder is also saved as a Parcelable
 * and read back in onCreate when the instance holds none, and onDestroy clears it, so each show
 * needs a builder passed in again.
 */
package com.garsavan.zuobiao.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.garsavan.zuobiao.R;

public class CommonDialog extends DialogFragment {

    /**
     * Fragment tag passed when the instance is added through the fragment manager.
     */
    public static final String TAG = CommonDialog.class.getSimpleName();

    /**
     * getInstance and every Builder.show use this one object, so all callers share its builder,
     * pending flag and views, and a second show while it is added only swaps the builder.
     */
    private static CommonDialog mInstance = new CommonDialog();
    private Builder mBuilder;
    /**
     * Set when an add transaction has been requested and cleared in onAttach, so a second show
     * before attachment does not add the fragment twice.
     */
    private boolean mShowPending;
    /**
     * Bound to the main looper so the auto-dismiss runnable runs on the UI thread; onDestroyView
     * clears its queue.
     */
    private final Handler mHideHandler = new Handler(Looper.getMainLooper());

    private TextView mTitleTv;
    private TextView mContentTv;
    private TextView mPositiveTv;
    private TextView mNegativeTv;

    public static CommonDialog getInstance() {
        return mInstance;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attachment means the pending add went through; from here isAdded() is what stops show
        // from adding again.
        mShowPending = false;

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Back press and touches outside cancel the dialog; no Builder field changes this.
        setCancelable(true);
        // The builder is read back only when this instance does not hold one. With
        // setRetainInstance(true), the fragment object and its mBuilder normally survive rotation
        // on their own.
        if (savedInstanceState != null && mBuilder == null) {
            mBuilder = savedInstanceState.getParcelable(Builder.class.getSimpleName());
        }
        super.setRetainInstance(true); //在横竖屏切换保持数据
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only a set builder is saved. The parcel carries texts, colors and auto-hide settings but
        // not the context or the click listeners, so a builder read back in onCreate shows its
        // buttons with no click handlers.
        if (mBuilder != null) {
            outState.putParcelable(Builder.class.getSimpleName(), mBuilder);
        }
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));//去除window默认的背景边距
        // requestFeature has to run before the window receives its content, which the fragment
        // sets after onCreateView, so the title bar is removed here.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The layout must contain title_tv, content_tv, positive_tv and negative_tv, which
        // initView looks up by id.
        return inflater.inflate(R.layout.dialog_common, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must be bound before the builder is applied below; with no builder the layout is
        // shown just as inflated.
        initView(view);

        //设置默认或自定义的信息，包括字体颜色、字体样式；dialog取消与否;
        if (mBuilder != null) {
            //设置title
            if (mBuilder.getTitleText() != null) {
                mTitleTv.setText(mBuilder.getTitleText());
                mTitleTv.setVisibility(View.VISIBLE);
                // Color fields hold resource ids resolved through ContextCompat.getColor, not ARGB
                // values; 0 means unset and keeps the layout's color, so
                // setTitleTextColor(R.color.x) resolves x here while the default 0 skips this
                // step.
                if (mBuilder.getTitleTextColor() != 0) {
                    mTitleTv.setTextColor(ContextCompat.getColor(getActivity(), mBuilder.getTitleTextColor()));
                }

            } else {
                // Only a null title hides the view; the same rule applies to content and both
                // buttons below.
                mTitleTv.setVisibility(View.GONE);
            }

            //设置content
            if (mBuilder.getContentText() != null) {
                mContentTv.setText(mBuilder.getContentText());
                mContentTv.setVisibility(View.VISIBLE);
                if (mBuilder.getContentTextColor() != 0) {
                    mContentTv.setTextColor(ContextCompat.getColor(getActivity(), mBuilder.getContentTextColor()));
                }

            } else {
                mContentTv.setVisibility(View.GONE);
            }

            //PositiveBtn点击事件和text
            if (mBuilder.getPositiveBtnText() != null) {
                mPositiveTv.setText(mBuilder.getPositiveBtnText());
                mPositiveTv.setVisibility(View.VISIBLE);
                if (mBuilder.getPositiveTextColor() != 0) {
                    mPositiveTv.setTextColor(ContextCompat.getColor(getActivity(), mBuilder.getPositiveTextColor()));
                }

                // Without a listener the button is still visible but a click does nothing; neither
                // button dismisses the dialog by itself.
                if (mBuilder.getOnPositiveClickListener() != null) {
                    // Held in a final local, so the click still works after onDestroy sets
                    // mBuilder to null or a later show swaps it.
                    final OnPositiveClickListener positiveListener = mBuilder.getOnPositiveClickListener();
                    mPositiveTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The listener is taken from the builder that filled these views.
                            positiveListener.OnClick(v, getDialog());
                        }
                    });
                }

            } else {
                // Hidden when no text is set, so a dialog can have zero, one or two buttons.
                mPositiveTv.setVisibility(View.GONE);
            }

            //NegativeBtn点击事件和text;
            if (mBuilder.getNegativeBtnText() != null) {
                mNegativeTv.setText(mBuilder.getNegativeBtnText());
                mNegativeTv.setVisibility(View.VISIBLE);
                if (mBuilder.getNegativeTextColor() != 0) {
                    mNegativeTv.setTextColor(ContextCompat.getColor(getActivity(), mBuilder.getNegativeTextColor()));
                }

                if (mBuilder.getOnNegativeClickListener() != null) {
                    mNegativeTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Unlike the positive button, the listener is looked up from mBuilder
                            // at click time, so it follows whichever builder the instance holds at
                            // that moment.
                            mBuilder.getOnNegativeClickListener().OnClick(v, getDialog());
                        }
                    });
                }

            } else {
                mNegativeTv.setVisibility(View.GONE);
            }

            //背景颜色
            if (mBuilder.getBackgroundColor() != 0) {

            }

            //是否自动消失 以及消失时间
            if (mBuilder.isAutoHide()) {
                long delayTime;
                // A timeToHide of 0 falls back to 10000 ms: setAutoHide(true) alone dismisses
                // after 10 seconds, while adding setTimeToHide(3000) dismisses after 3.
                if (mBuilder.getTimeToHide() != 0) {
                    delayTime = mBuilder.getTimeToHide();
                } else {
                    delayTime = 10000;
                }
                // The Handler posts to the main thread. The runnable is removed when the view is
                // destroyed, so it does not outlive the dialog it was posted for.
                mHideHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The dismiss runs only while the fragment is still added and attached, in
                        // case it was removed some other way before the delay ran out.
                        if (CommonDialog.this.isAdded() && CommonDialog.this.getActivity() != null){
                            CommonDialog.this.dismiss();
                        }
                    }
                }, delayTime);
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Passing null removes every pending callback and message on this handler, which here is
        // only the auto-dismiss runnable.
        mHideHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The next show must supply a builder again; with setRetainInstance(true) this runs when
        // the fragment is really removed, not on rotation.
        mBuilder = null;
        mTitleTv = null;
        mContentTv = null;
        mPositiveTv = null;
        mNegativeTv = null;
    }

    /**
     * The four views stay in these fields until onDestroy clears them.
     */
    private void initView(View rootView) {
        mTitleTv = (TextView) rootView.findViewById(R.id.title_tv);
        mContentTv = (TextView) rootView.findViewById(R.id.content_tv);
        mNegativeTv = (TextView) rootView.findViewById(R.id.negative_tv);
        mPositiveTv = (TextView) rootView.findViewById(R.id.positive_tv);
    }

    /**
     * When already added or about to be, only the builder is replaced. getDialog() is null right after a first
     * show because the transaction commits later.
     */
    private Dialog show(Activity activity, Builder builder) {
        mBuilder = builder;
        // The activity must be an AppCompatActivity because of the cast below. The add commits
        // later, so mShowPending blocks a second add until onAttach clears it.
        if (!isAdded() && !mShowPending) {
            android.support.v4.app.FragmentManager ft = ((AppCompatActivity) activity).getSupportFragmentManager();
            show(ft, TAG);
            mShowPending = true;
        }

        // Callers of Builder.show must handle a null result.
        return getDialog();
    }



    //自定义可配置点击事件接口
    public interface OnPositiveClickListener {
        /**
         * Receives the clicked view and the fragment's Dialog, so the callback can close the
         * dialog itself.
         */
        public void OnClick(View view, Dialog dialog);
    }

    public interface OnNegativeClickListener {
        public void OnClick(View view, Dialog dialog);
    }

    //自定义实体类;
    public static class Builder implements Parcelable {

        /**
         * Used to resolve string resource ids in the int setters and as the Activity for show; it
         * is not parceled, so a restored builder has it null.
         */
        private Context context;
        //dialog标题
        private String titleText;
        //dialog内容
        private String contentText;
        ///按钮文字;
        private String positiveBtnText;
        private String negativeBtnText;
        //文字颜色
        private int titleTextColor;
        /**
         * Like titleTextColor, these hold color resource ids, with 0 meaning unset.
         */
        private int contentTextColor;
        private int positiveTextColor;
        private int negativeTextColor;
        //自定义背景颜色
        private int backgroundColor;

        private OnPositiveClickListener onPositiveClickListener;
        private OnNegativeClickListener onNegativeClickListener;

        //是否自动消失
        private boolean autoHide;
        //自动消失的时间
        private long timeToHide;


        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Reads fields in exactly the order writeToParcel writes them; changing one side alone
         * misaligns every later field. The context and listeners are left null.
         */
        protected Builder(Parcel in) {
            this.titleText = in.readString();
            this.contentText = in.readString();
            this.positiveBtnText = in.readString();
            this.negativeBtnText = in.readString();
            this.titleTextColor = in.readInt();
            this.contentTextColor = in.readInt();
            this.positiveTextColor = in.readInt();
            this.negativeTextColor = in.readInt();
            this.backgroundColor = in.readInt();
            // autoHide travels as a byte, and any nonzero value reads back as true.
            this.autoHide = in.readByte() != 0;
            this.timeToHide = in.readLong();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.titleText);
            dest.writeString(this.contentText);
            dest.writeString(this.positiveBtnText);
            dest.writeString(this.negativeBtnText);
            dest.writeInt(this.titleTextColor);
            dest.writeInt(this.contentTextColor);
            dest.writeInt(this.positiveTextColor);
            dest.writeInt(this.negativeTextColor);
            dest.writeInt(this.backgroundColor);
            dest.writeByte(this.autoHide ? (byte) 1 : (byte) 0);
            dest.writeLong(this.timeToHide);
        }


        public Context getContext() {
            return context;
        }

        /**
         * Accepts any Context, but show later casts it to Activity.
         */
        public Builder setActivity(Context context) {
            this.context = context;
            return this;
        }

        public String getTitleText() {
            return titleText;
        }

        public Builder setTitleText(String titleText) {
            this.titleText = titleText;
            return this;
        }

        public Builder setTitleText(int titleTextResId) {
            // Resolves the id at once through context, so a context must already be set.
            this.titleText = context.getString(titleTextResId);
            return this;
        }

        public String getContentText() {
            return contentText;
        }

        public Builder setContentText(String contentText) {
            this.contentText = contentText;
            return this;
        }

        public Builder setContentText(int contentTextResId) {
            this.contentText = context.getString(contentTextResId);
            return this;
        }

        public String getPositiveBtnText() {
            return positiveBtnText;
        }

        public Builder setPositiveBtnText(String positiveBtnText) {
            this.positiveBtnText = positiveBtnText;
            return this;
        }

        public Builder setPositiveBtnText(int positiveBtnTextResId) {
            this.positiveBtnText = context.getString(positiveBtnTextResId);
            return this;
        }

        public String getNegativeBtnText() {
            return negativeBtnText;
        }

        public Builder setNegativeBtnText(String negativeBtnText) {
            this.negativeBtnText = negativeBtnText;
            return this;
        }

        public Builder setNegativeBtnText(int negativeBtnTextResId) {
            this.negativeBtnText = context.getString(negativeBtnTextResId);
            return this;
        }

        public int getTitleTextColor() {
            return titleTextColor;
        }

        public Builder setTitleTextColor(int titleTextColor) {
            this.titleTextColor = titleTextColor;
            return this;
        }

        public int getContentTextColor() {
            return contentTextColor;
        }

        public Builder setContentTextColor(int contentTextColor) {
            this.contentTextColor = contentTextColor;
            return this;
        }

        public int getPositiveTextColor() {
            return positiveTextColor;
        }

        public Builder setPositiveTextColor(int positiveTextColor) {
            this.positiveTextColor = positiveTextColor;
            return this;
        }

        public int getNegativeTextColor() {
            return negativeTextColor;
        }

        public Builder setNegativeTextColor(int negativeTextColor) {
            this.negativeTextColor = negativeTextColor;
            return this;
        }

        public int getBackgroundColor() {
            return backgroundColor;
        }

        public Builder setBackgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        public OnPositiveClickListener getOnPositiveClickListener() {
            return onPositiveClickListener;
        }

        public Builder setOnPositiveClickListener(OnPositiveClickListener onPositiveClickListener) {
            this.onPositiveClickListener = onPositiveClickListener;
            return this;
        }

        public OnNegativeClickListener getOnNegativeClickListener() {
            return onNegativeClickListener;
        }

        public Builder setOnNegativeClickListener(OnNegativeClickListener onNegativeClickListener) {
            this.onNegativeClickListener = onNegativeClickListener;
            return this;
        }

        public long getTimeToHide() {
            return timeToHide;
        }

        public Builder setTimeToHide(long timeToHide) {
            this.timeToHide = timeToHide;
            return this;
        }

        public boolean isAutoHide() {
            return autoHide;
        }

        public Builder setAutoHide(boolean autoHide) {
            this.autoHide = autoHide;
            return this;
        }

        public Builder build() {
            // Returns this same builder with no copy, so later setter calls still change what the
            // dialog shows.
            return this;
        }

        //show 显示
        public Dialog show(){
            // Casts the context to Activity and passes this builder to the shared instance; the
            // result may be null on a first show.
            return getInstance().show((Activity) context,this);
        }

        /**
         * Bundle.getParcelable in onCreate uses this to rebuild a saved builder.
         */
        public static final Parcelable.Creator<Builder> CREATOR = new Parcelable.Creator<Builder>() {
            @Override
            public Builder createFromParcel(Parcel source) {
                return new Builder(source);
            }

            @Override
            public Builder[] newArray(int size) {
                return new Builder[size];
            }
        };
    }
}
