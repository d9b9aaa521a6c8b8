/*
 * Shows one picture full screen in a zoomable view and sets which purchase icons are visible from
 * boolean intent extras. The picture is loaded by URL from the launching intent. Picasso loads it
 * asynchronously into a GoodsImageTarget held as a field, which puts the bitmap into the zoomable
 * view and hides the progress and overlay views. A confirmed single tap on the image, or a click
 * on the overlay, closes the screen. A long press opens an image action menu that gets the URL and
 * the JSON form of the picture passed under IMG_KEY. The helper listeners read this activity's
 * package-private views and imageJson directly.
 */
package com.valnorix.circle.goods.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;
import com.valnorix.json.ActivityHelper;
import com.valnorix.circle.R;
import com.valnorix.circle.activity.BaseActivity;
import com.valnorix.circle.im.model.ImMessageModel.ImMessageData.ChatMessage.ChatPicture;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

/**
 * 图片大图
 */
public class GoodsImageActivity extends BaseActivity {

    /**
     * Intent extra key for a serializable ChatPicture; it is read only when a non-empty image URL
     * is present.
     */
    public static final String IMG_KEY = "img_key";

    ImageViewTouch imageView;
    View closeView;
    View progressView;
    public ActivityHelper mGson = new ActivityHelper();
    private TextView addCartIcon;
    private TextView gotoBugIcon;
    private String shopId;
    /**
     * JSON of the ChatPicture from IMG_KEY, read by the long-click listener when the menu opens;
     * it stays null when no URL was passed.
     */
    String imageJson;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.goods_image_layout);
        progressView = findViewById(R.id.progress_foot);
        closeView = findViewById(R.id.onclickView);
        imageView = (ImageViewTouch) findViewById(R.id.imageview_goods_imag);
        imageView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
        String imgUrl = getIntent().getStringExtra("image_url");
        imageView.setSingleTapListener(new GoodsImageTapListener(this));
        closeView.setOnClickListener(new GoodsImageCloseListener(this));
        if (!TextUtils.isEmpty(imgUrl)) {
            // The target is kept in a field because Picasso holds targets weakly; a local target
            // could be collected before the bitmap arrives.
            Picasso.with(this).load(imgUrl).into(picassoTarget);
            ChatPicture chatPicture = new ChatPicture();
            chatPicture = (ChatPicture) getIntent().getExtras().getSerializable(IMG_KEY);
            imageJson = mGson.toJson(chatPicture);
            imageView.setOnLongClickListener(new GoodsImageLongClickListener(this, imgUrl));
        }
        gotoBugIcon = (TextView) findViewById(R.id.ico_goto_bug);
        addCartIcon = (TextView) findViewById(R.id.ico_add_cart);
        if (getIntent().getBooleanExtra("onlyShowImg", false)) {
            gotoBugIcon.setVisibility(View.GONE);
            addCartIcon.setVisibility(View.GONE);
        }

        boolean isDoota = getIntent().getBooleanExtra("is_doota", false);
        // The default is true, so the buy icon stays hidden unless the caller passes false.
        boolean isImagePush = getIntent().getBooleanExtra("is_image_push", true);//是否是推送的商品图片
        boolean onShelf = getIntent().getBooleanExtra("shelf", false);//是否在上架状态
        shopId = getIntent().getStringExtra(shopId);
        // Example: is_image_push false, is_doota true and shelf false hide both icons, whatever
        // onlyShowImg said. With is_doota false, only the buy icon is forced visible and the cart
        // icon keeps its earlier state.
        if (isImagePush) {
            gotoBugIcon.setVisibility(View.GONE);
        } else {
            gotoBugIcon.setVisibility(View.VISIBLE);
            getIntent().getIntExtra("pos", -1);
            if (isDoota) {
                addCartIcon.setVisibility(View.VISIBLE);
                if (onShelf) {
                    gotoBugIcon.setVisibility(View.VISIBLE);
                    addCartIcon.setVisibility(View.VISIBLE);
                } else {
                    gotoBugIcon.setVisibility(View.GONE);
                    addCartIcon.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Field initializers run before onCreate, so the target exists when the load starts.
     */
    private Target picassoTarget = new GoodsImageTarget(this);
}
