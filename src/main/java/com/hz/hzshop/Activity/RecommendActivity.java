/*
 * Shows the signed-in member's QR code and two server-configured texts, and lets the user share
 * them. onCreate starts two independent loads: the image loader fetches the QR bitmap and, when it
 * has a real size, shows it and writes it to the file at path, while RecommendAsyncTask posts a
 * config request whose response showRecommend uses to fill the header and the recommend text.
 * showShare later reads both the recommend text and the image file, so what is shared depends on
 * which loads have finished by the time the button is tapped.
 */
package com.hz.hzshop.Activity;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.hz.hzshop.R;
import com.hz.hzshop.share.ShareManager;
import com.telbevio.xpshop.base.AbstractAsyncActivity;
import com.telbevio.xpshop.entity_new.RecommendConfig;
import com.telbevio.xpshop.entity_new.request.RecommendConfigRequest;
import com.telbevio.xpshop.entity_new.response.RecommendConfigResponse;
import com.telbevio.xpshop.util.LoginManage;
import com.telbevio.xpshop.util.RestUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class RecommendActivity extends AbstractAsyncActivity {

    private ImageView imgview_qr;
    private TextView txt_head,txt_recommend;
    private ShareManager shareManager;
    /**
     * Holds the last QR bitmap that passed the size check in onLoadingComplete; it stays null if
     * no valid image arrived.
     */
    Bitmap rqbm;

    /**
     * Starts empty, so sharing before the config response arrives builds the share text from an
     * empty string.
     */
    String recommend="";
    /**
     * The same path is written by shareImage and handed to the share content in showShare, so the
     * shared image is whatever was last saved here.
     */
    String path = "/sdcard/gohihi/share_img.jpg";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recommend_layout);

        shareManager=new ShareManager(RecommendActivity.this);

        txt_head=(TextView)findViewById(R.id.txt_head);
        txt_recommend=(TextView)findViewById(R.id.txt_recommend);
        imgview_qr=(ImageView)findViewById(R.id.imgview_qr);

        View btn_recommend=findViewById(R.id.btn_recommend);

        // 分享
        btn_recommend.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showShare();
            }
        });

        try {

            // The QR image is requested per member by appending the id from LoginManage.getId() to
            // the query string.
            String imgurl = "http://m.shop.example/GetWeichatQrcode.aspx?mid="+ LoginManage.getId();
            ImageLoader.getInstance().loadImage(imgurl, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, view, loadedImage);

                    // A null bitmap or one with zero width or height is ignored, leaving the view
                    // and the saved file unchanged.
                    if (loadedImage != null && loadedImage.getHeight() > 0 && loadedImage.getWidth() > 0) {
                        rqbm = loadedImage;
                        imgview_qr.setImageBitmap(loadedImage);
                        // Saving right after display means the share image file is refreshed every
                        // time a valid QR code loads.
                        shareImage(rqbm);
                    }

                }
            });



        } catch (Exception e) {

        }
        // Started right after the image request is queued; the two finish independently and in
        // either order, since they touch different fields.
        new RecommendAsyncTask().execute();
    }



    private class RecommendAsyncTask extends AsyncTask<Void, Void, RecommendConfigResponse> {
        @Override
        protected RecommendConfigResponse doInBackground(Void... params) {
            RecommendConfigRequest request=new RecommendConfigRequest();
            return new RestUtil().post(request,RecommendConfigResponse.class);
        }

        @Override
        protected void onPreExecute() {
            showProgressDialog("正在更新推荐内容..");
        }

        @Override
        protected void onPostExecute(RecommendConfigResponse result) {
            dismissProgressDialog();
            // The dialog is dismissed first so it closes even when the response is null and
            // showRecommend changes nothing.
            showRecommend(result);
        }
    }


    private void showRecommend(RecommendConfigResponse result) {
        // A null response or an empty or null list leaves both texts as laid out and recommend as
        // an empty string.
        if(null!=result){
            List<RecommendConfig> recommendConfigs=result.getRecommendConfig();
            if(null!=recommendConfigs && recommendConfigs.size()>0 ){

                for(RecommendConfig config : recommendConfigs){
                    // If several entries carry this ad name, the last one wins.
                    if(config.getAdName().toLowerCase().equals("二维码推送广告")){
                        recommend=config.getContent();
                        txt_recommend.setText(recommend);
                    }else if(config.getAdName().toLowerCase().equals("二维码广告头标题")){
                        txt_head.setText(config.getContent());
                    }
                }

            }

        }
    }


    // 分享
    private void showShare() {

        if (shareManager != null) {
            // 分享内容
            shareManager.setShareContent("购嗨嗨", LoginManage.getShareStr(recommend), LoginManage.getShareUrl(), "",path);
            shareManager.showShare();
        }

    }



    //保存图片到本地
    private void shareImage(Bitmap bitmap) {
        String folderPath = "/sdcard/gohihi/";
        File dirfile = new File(folderPath);
        // The folder is created only when missing, so repeated saves reuse it.
        if(!dirfile.exists()){
            dirfile.mkdir();
        }

        File f = new File(path);
        if(f!=null){
            // The old file is removed before the null check, so a null bitmap would return with no
            // image file left at path.
            if(f.isFile() && f.exists()){
                f.delete();
            }
        }

        if(bitmap == null){
            return ;
        }

        FileOutputStream fOut = null;
        try {
            f.createNewFile();
            fOut = new FileOutputStream(f);
            // PNG is lossless, so the quality value of 100 has no effect on the written bytes.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            fOut.flush();
        } catch (IOException e) {

        } finally {
            // Closing happens in finally so the stream is released even when createNewFile,
            // compress or flush throws.
            try {

                if(fOut != null){
                    fOut.close();
                }
            } catch (IOException e) {

            }
        }
    }
}
