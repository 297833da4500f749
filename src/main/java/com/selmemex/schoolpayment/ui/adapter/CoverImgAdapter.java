/*
 * Supplies the cover pages for a pager, each showing one picture that is either a drawable
 * resource id held as text in picurl or a remote image loaded through ImageLoader. With a single
 * cover, the page can show a countdown driven by a Timer that posts a message each second to a
 * Handler, which decrements the shared mCurTime and reports onTimeEndListener when it reaches
 * zero. With several covers, the last one can carry an enter button. Both the countdown and the
 * button appear only while canGoNextActiviy is true, and that flag can be changed after
 * construction.
 */
package com.selmemex.schoolpayment.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selmemex.schoolpayment.R;
import com.selmemex.schoolpayment.entity.CovingInfo;
import com.selmemex.schoolpayment.utils.ImageLoader;
import com.selmemex.schoolpayment.utils.ListUtils;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class CoverImgAdapter extends RecyclingPagerAdapter {

    private Context context;
    private List<CovingInfo> dataList;
    /**
     * Set once in the constructor from ListUtils.getSize, and used only by getPosition; getCount
     * reads the list size again instead.
     */
    private int size;
    private boolean isInfiniteLoop;
    private static final String TAG= CoverImgAdapter.class.getSimpleName();

    /**
     * Seconds left on the countdown, held by the adapter rather than by a page, so every countdown
     * label reads and lowers this same value.
     */
    private int mCurTime = 3;
    /**
     * Holds the Timer most recently started by updateTime, which is the one the Handler cancels
     * when the count runs out.
     */
    private Timer timer;

    private boolean isLocal;//是否加载本地图片 还是网络图片

    /*是否显示倒计时或进入按钮，以便跳转到下一个页面*/
    private boolean canGoNextActiviy = false;

    /**
     * May be null; every call site checks it before calling.
     */
    private ViewClickListener mViewClickListener;


    public  interface ViewClickListener{

        /*点击进入按钮*/
        void onEnterListener();

        /*点击跳过按钮*/
        void onCloseListener();


        /*倒计时结束*/
        void onTimeEndListener();
    }

    public CoverImgAdapter(Context context,
                           List<CovingInfo> dataList,
                           boolean isLocal,
                           ViewClickListener viewClickListener,
            boolean canGoNextActiviy) {
        this.context = context;
        this.dataList = dataList;
        this.isLocal = isLocal;
        mViewClickListener = viewClickListener;
        this.canGoNextActiviy = canGoNextActiviy;
        size =  ListUtils.getSize(dataList);
        // Looping is off until setInfiniteLoop turns it on.
        isInfiniteLoop = false;
    }

    @Override
    public int getCount() {
        // With looping on, the pager sees Integer.MAX_VALUE pages and getPosition folds each one
        // back into the list.
        Log.d(TAG,"test getCount->isInfiniteLoop="+isInfiniteLoop);
        // Infinite loop
        return isInfiniteLoop ? Integer.MAX_VALUE : ListUtils.getSize(dataList);
    }

    public void setCanGoNextActiviy(boolean canGoNextActiviy) {
        this.canGoNextActiviy = canGoNextActiviy;
    }

    /**
     * get really position
     */
    private int getPosition(int position) {
        // For example, with 3 covers and looping on, pager position 7 maps to 7 % 3 = 1, the
        // second cover.
        return isInfiniteLoop ? position % size : position;
    }

    @Override
    public View getView(int position, View view, ViewGroup container) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            // A recycled view keeps its holder in the tag, so the findViewById lookups run once
            // per inflated view.
            view = LayoutInflater.from(context).inflate(R.layout.cover_img_item, null);
            holder.imageView = view.findViewById(R.id.splash_image);
            holder.timeLl = view.findViewById(R.id.splash_time_ll);
            holder.timeTv = view.findViewById(R.id.splash_time_tv);
            holder.enterBtn = view.findViewById(R.id.splash_enter_btn);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        String pic = dataList.get(getPosition(position)).getPicurl();
        holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        if (isLocal) {
            // In local mode picurl must be a decimal resource id; Integer.valueOf throws
            // NumberFormatException on any other text.
            holder.imageView.setImageResource(Integer.valueOf(pic));
        } else {
            ImageLoader.showImageView(context, pic, holder.imageView,  -1);
        }

        Log.d(TAG,"test getView->canGoNextActiviy="+canGoNextActiviy);

        /*单个封面倒计时关闭当前页面事件监听*/
        if(dataList.size()==1){
            // Single cover: the countdown is shown and started only when moving on to the next
            // screen is allowed.
            if(canGoNextActiviy){
                holder.timeLl.setVisibility(View.VISIBLE);
                // The label shows the current mCurTime before the first tick arrives.
                holder.timeTv.setText(""+mCurTime);

                /*开始倒计时*/
                updateTime(holder.timeTv);
            }else{
                holder.timeLl.setVisibility(View.GONE);
            }

            holder.enterBtn.setVisibility(View.GONE);
            // Tapping the countdown area ends the cover early through onCloseListener; while the
            // area is GONE it cannot be tapped.
            holder.timeLl.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if( mViewClickListener!=null){
                        mViewClickListener.onCloseListener();
                    }
                }
            });
        }else{
            // With several covers, the countdown is never shown and only the enter button can lead
            // onward.
            holder.timeLl.setVisibility(View.GONE);
            /*多个封面 最后一个封面显示进入按钮*/
            if (getPosition(position) == dataList.size() - 1) {
                // Compares the position mapped by getPosition, so in a loop each cycle's last cover counts.
                if(canGoNextActiviy){
                    holder.enterBtn.setVisibility(View.VISIBLE);
                }else{
                    holder.enterBtn.setVisibility(View.GONE);
                }

                // The click listener is set even when the button is hidden, so making it visible
                // later needs no rebinding.
                holder.enterBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if( mViewClickListener!=null){
                            mViewClickListener.onEnterListener();
                        }
                    }
                });

            } else {
                holder.enterBtn.setVisibility(View.GONE);
            }
        }

        return view;
    }

    /**
     * Caches the child views of one inflated page so that getView can reuse them.
     */
    private static class ViewHolder {
        ImageView imageView;//图片
        LinearLayout timeLl;//时间控制布局
        TextView timeTv;//时间
        Button enterBtn;//进入按钮
    }

    /**
     * Casts the context to Activity, so it throws ClassCastException if the adapter was built with
     * another kind of Context.
     */
    private int getWidth() {
        DisplayMetrics metric = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metric);
        return metric.widthPixels;
    }

    public boolean isInfiniteLoop() {
        return isInfiniteLoop;
    }

    /**
     * Returns this so the call can be chained after the constructor.
     */
    public CoverImgAdapter setInfiniteLoop(boolean isInfiniteLoop) {
        this.isInfiniteLoop = isInfiniteLoop;
        return this;
    }

    /**
     * 每秒发送一次倒计时消息
     */
    public void updateTime(final TextView timeTv) {
        // Each call makes a new Timer and replaces the field; the first tick comes after 1000 ms
        // and then one comes every 1000 ms.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The TimerTask runs on the Timer's own thread, so it only passes the TextView to
                // the Handler and never touches the view itself.
                Message msg = new Message();
                msg.what = 1;
                msg.obj = timeTv;
                handler.sendMessage(msg);
            }
        }, 1000, 1000);
    }

    /**
     * Built with no Looper argument, so it handles messages on the thread that created the
     * adapter; messages with what set to 1 are countdown ticks.
     */
    Handler handler=new Handler(){

        @Override
        public void handleMessage(Message msg) {
            if(msg.what==1){
                //更新剩余时间数值
                mCurTime--;
                // Starting from 3, the label reads 2 and then 1 after one and two seconds, and the
                // third tick stops the timer and calls onTimeEndListener.
                if(mCurTime>0){
                    TextView timeTv = (TextView) msg.obj;
                    timeTv.setText(""+mCurTime);
                }else{
                    // Cancelling stops further ticks, so onTimeEndListener is called once for this
                    // Timer.
                    timer.cancel();
                    if( mViewClickListener!=null){
                        mViewClickListener.onTimeEndListener();
                    }
                }
            }
        }
    };



}
