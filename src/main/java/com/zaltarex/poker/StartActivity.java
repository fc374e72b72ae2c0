/*
 * Splash screen that plays a Lottie animation while a background thread installs the bundled game
 * files, then hands over to MainActivity. On first launch it copies games.zip out of assets,
 * unzips it into the game root directory from Utils, deletes the zip and writes a ".installed"
 * marker file. Later launches find the marker and skip straight to MainActivity. The Uri that
 * started the app is passed on, so link parameters reach the game.
 */
package com.zaltarex.poker;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.airbnb.lottie.LottieAnimationView;

import java.io.File;

public class StartActivity extends Activity implements Runnable  {
    private LottieAnimationView lottieAnimationView;
    /**
     * Data Uri of the launching intent, kept so gotoMainActivity can forward it.
     */
    private Uri mUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mUri = getIntent().getData();

        // A failure while setting up the animation is only logged, so installation still goes
        // ahead.
        try {
            lottieAnimationView = this.findViewById(R.id.lottie_view);
            lottieAnimationView.setImageAssetsFolder("images");
            lottieAnimationView.setAnimation("splash.json");
            lottieAnimationView.playAnimation();
        }catch (Exception e) {
            e.printStackTrace();
        }

        // Copying and unzipping run off the UI thread so the splash animation keeps playing; run()
        // then starts MainActivity itself.
        new Thread(this).start();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed during the splash, so the user cannot leave while files are still being
        // written.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void run() {
        try {
            // The ".installed" marker in files/games decides whether extraction is needed.
            String  destDir = getFilesDir().toString() + "/games";
            File installed = new File(destDir, ".installed");
            if (!installed.exists()) {
                new File(destDir).mkdirs();
                String destPath = destDir + "/games.zip";
                //把zip文件从assets拷贝到files/games下
                Utils.copyFilesFromAssets(StartActivity.this, "games.zip", destPath);
                //把zip文件解压到游戏资源目录
                File zip = new File(destPath);
                // The archive is extracted into the game root directory from Utils, which is also
                // where MainActivityBase looks up audio files.
                Utils.unZip(zip, Utils.getGameRootDirByUrl(this));
                //删除zip文件
                zip.delete();
                //解压完成后才标记已安装，失败或中断时下次启动重新解压
                installed.createNewFile();
            }
        } catch (Exception e) {
            // Errors are only logged and navigation still happens. Because the marker is never
            // written after a failure, the next launch tries the extraction again.
            e.printStackTrace();
        }

        gotoMainActivity();
    }

    private void gotoMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);

        // Forward the original launch Uri, which may be null, so MainActivityBase can read its
        // query.
        intent.setData(mUri);

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
        // Passing 0 for both animations removes the transition between the splash and the game.
        overridePendingTransition(0, 0);
    }
}
