/*
 * Shows a privacy policy page bundled in the app's assets in a WebView with JavaScript enabled;
 * the back image's listener calls onBackPressed, so it behaves like the system Back.
 */
package com.welbevik.alldocumentviewermanager;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

public class PrivacyActivity extends AppCompatActivity
{
ImageView backButton;
WebView webView;

private View.OnClickListener createBackClickListener()
{
return new View.OnClickListener()
{
public void onClick(View view)
{
// The identity check makes this listener act only for backButton.
if (view == PrivacyActivity.this.backButton) {
PrivacyActivity.this.onBackPressed();
}
}
};
}

 @Override
protected void onCreate(Bundle savedInstanceState)
{
super.onCreate(savedInstanceState);
setContentView(R.layout.activity_privacy);

backButton = findViewById(R.id.imgBack);
webView = (WebView)findViewById(R.id.wvPrivacy);

webView.getSettings().setJavaScriptEnabled(true);
webView.loadUrl("file:///android_asset/ExampleStudio_Privacy_Policy.html");

backButton.setOnClickListener(createBackClickListener());
}
}
