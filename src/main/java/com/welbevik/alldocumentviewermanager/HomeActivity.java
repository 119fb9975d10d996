/*
 * Drives the home screen: six document-type tiles open DocSubCatActivity with a numeric docType
 * and a label, a more icon opens a menu for rating, sharing and the privacy page, and banner and
 * interstitial ads are loaded in onCreate and released in onDestroy. Every tile listener shares
 * one debounce state and records lastClickedView, which onRequestPermissionsResult replays once
 * storage permissions are granted. Back shows a rating dialog until the stored rate counter
 * exceeds 2 or the dialog has been answered in this instance, after which it opens ExitActivity.
 */
package com.welbevik.alldocumentviewermanager;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;

import com.welbevik.alldocumentviewermanager.extra.AppUtils;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;

public class HomeActivity extends AppCompatActivity
{
 private ImageView allFilesIcon;
 private AdView bannerAdView;
 private InterstitialAd interstitialAd;
 private ImageView docIcon;
 private ImageView headerIcon;
 /**
  * Last view that passed the debounce check; replayed by onRequestPermissionsResult after a grant.
  */
 private View lastClickedView;
 /**
  * Elapsed-realtime milliseconds of the last accepted click, shared by all tile listeners.
  */
 private long lastClickTime =  0L;
 private ImageView moreIcon;
 private ImageView pdfIcon;
 private ImageView pptIcon;
 /**
  * Set once either button of the back-press rating dialog is tapped; later back presses then go
  * straight to ExitActivity.
  */
 private boolean rateDismissed =  false;
 /**
  * Lets the next click through the 1000 ms window once; set after permissions are granted so the
  * replayed click is not dropped.
  */
 private boolean skipDebounce =  false;
 private ImageView txtIcon;
 private ImageView xlsIcon;

 /**
  * Returns a new listener on each call, but all of them read and write the activity's fields, so
  * one debounce window covers every tile.
  */
 private View.OnClickListener createItemClickListener()
{
return new View.OnClickListener()
{
public void onClick(final View view)
{
// A click within 1000 ms of the last accepted one is dropped unless skipDebounce is set, e.g. last
// click at 5000 ms and this one at 5600 ms gives 600 < 1000, so it returns.
if ((SystemClock.elapsedRealtime() - HomeActivity.this.lastClickTime) < 1000L)
{
if (!HomeActivity.this.skipDebounce)
{
return;
}
}

// Stamped before any permission check, so a click that stops for a permission request still starts
// the window.
HomeActivity.this.lastClickTime = SystemClock.elapsedRealtime();
HomeActivity.this.skipDebounce =  false;
// Recorded before the permission check so the request's result handler can replay this exact
// click.
HomeActivity.this.lastClickedView = view;

if (view == HomeActivity.this.moreIcon)
{
final PopupMenu popupMenu =  new PopupMenu(HomeActivity.this, HomeActivity.this.moreIcon);
popupMenu.getMenu().add("Rate app");
popupMenu.getMenu().add("Share app");
popupMenu.getMenu().add("Privacy policy");
popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener()
{
public boolean onMenuItemClick(MenuItem item)
{
// Items are told apart only by title text, so these strings must match the titles added above; any
// other title, here Privacy policy, falls to the last branch.
if (item.getTitle().equals("Share app"))
{
Intent shareIntent =  new Intent();
shareIntent.setAction(Intent.ACTION_SEND);
shareIntent.putExtra(Intent.EXTRA_TEXT, "Download " + HomeActivity.this.getString(R.string.app_name) + " app from\n" + "http://play.google.com/store/apps/details?id=" + HomeActivity.this.getPackageName());
shareIntent.setType("text/plain");
HomeActivity.this.startActivity(shareIntent);
}
else if (item.getTitle().equals("Rate app"))
{
final Dialog rateDialog =  new Dialog(HomeActivity.this);
rateDialog.setCanceledOnTouchOutside(true);
// It must be requested before setContentView.
rateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
rateDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
rateDialog.setContentView(R.layout.popup_rate);
// Later is hidden, so rate now is the only button with a listener and touching outside is the
// other way to close the dialog.
rateDialog.findViewById(R.id.imgLater).setVisibility(View.GONE);
final ImageView rateNowButton = rateDialog.findViewById(R.id.imgRateNow);
rateNowButton.setOnClickListener(new View.OnClickListener()
{
public void onClick(View v)
{
rateDialog.dismiss();
if (v == rateNowButton)
{
Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + HomeActivity.this.getPackageName()));
HomeActivity.this.startActivity(rateIntent);
}
}
});
rateDialog.show();
}
else
{
HomeActivity.this.startActivity(new Intent(HomeActivity.this, PrivacyActivity.class));
}
return true;
}
});
popupMenu.show();
 return;
}

if (view == HomeActivity.this.pdfIcon)
{
// When this returns false the click stops here; for request code 201, onRequestPermissionsResult
// re-runs the click through lastClickedView once all results are granted.
if (!AppUtils.checkPermissions(HomeActivity.this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE }, 201))
{
return;
}
// docType values across the tiles: 0 all files, 1 PDF, 2 PowerPoint, 3 Excel, 4 documents, 5 text;
// isFrom carries the matching label.
Intent intent = new Intent(HomeActivity.this, DocSubCatActivity.class);
intent.putExtra("isFrom", "PDF");
intent.putExtra("docType", 1);
HomeActivity.this.startActivity(intent);

// The interstitial is shown over the new screen only if it has finished loading; otherwise the
// tile just opens the list.
if (HomeActivity.this.interstitialAd.isAdLoaded())
{

HomeActivity.this.interstitialAd.show();
}
}
else if (view == HomeActivity.this.pptIcon)
{

if (!AppUtils.checkPermissions(HomeActivity.this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE }, 201))
{
return;
}
Intent intent = new Intent(HomeActivity.this, DocSubCatActivity.class);
intent.putExtra("docType", 2);
intent.putExtra("isFrom", "Power Point");
HomeActivity.this.startActivity(intent);

if (HomeActivity.this.interstitialAd.isAdLoaded())
{

HomeActivity.this.interstitialAd.show();
}
}
else if (view == HomeActivity.this.xlsIcon)
{
if (!AppUtils.checkPermissions(HomeActivity.this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE }, 201))
{
return;
}
Intent intent = new Intent(HomeActivity.this, DocSubCatActivity.class);
intent.putExtra("docType", 3);
intent.putExtra("isFrom", "Excel");
HomeActivity.this.startActivity(intent);

if (HomeActivity.this.interstitialAd.isAdLoaded())
{

HomeActivity.this.interstitialAd.show();
}
}
else if (view == HomeActivity.this.docIcon)
{
if (!AppUtils.checkPermissions(HomeActivity.this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE }, 201))
{
return;
}
Intent intent = new Intent(HomeActivity.this, DocSubCatActivity.class);
intent.putExtra("docType", 4);
intent.putExtra("isFrom", "Documents");
HomeActivity.this.startActivity(intent);
if (HomeActivity.this.interstitialAd.isAdLoaded())
{

HomeActivity.this.interstitialAd.show();
}
}
else if (view == HomeActivity.this.txtIcon)
{

if (!AppUtils.checkPermissions(HomeActivity.this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE }, 201))
{
return;
}
Intent intent = new Intent(HomeActivity.this, DocSubCatActivity.class);
intent.putExtra("docType", 5);
intent.putExtra("isFrom", "Text");
HomeActivity.this.startActivity(intent);
if (HomeActivity.this.interstitialAd.isAdLoaded())
{

HomeActivity.this.interstitialAd.show();
}
}
else if (view == HomeActivity.this.allFilesIcon)
{
if (!AppUtils.checkPermissions(HomeActivity.this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE }, 201))
{
return;
}
Intent intent = new Intent(HomeActivity.this, DocSubCatActivity.class);
intent.putExtra("docType", 0);
intent.putExtra("isFrom", "All Files");
HomeActivity.this.startActivity(intent);
if (HomeActivity.this.interstitialAd.isAdLoaded())
{

HomeActivity.this.interstitialAd.show();
}
}
}
};
}

 @Override
 public void onBackPressed()
{
final Dialog rateDialog =  new Dialog(this);
// Touching outside cannot dismiss it, so one of the two buttons must be tapped, and either one
// sets rateDismissed.
rateDialog.setCanceledOnTouchOutside(false);
rateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
rateDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
rateDialog.setContentView(R.layout.popup_rate);
final ImageView laterButton = rateDialog.findViewById(R.id.imgLater);
final ImageView rateNowButton = rateDialog.findViewById(R.id.imgRateNow);
final View.OnClickListener clickListener = new View.OnClickListener()
{
public void onClick(View view)
{
rateDialog.dismiss();
HomeActivity.this.rateDismissed = true;
if (view == rateNowButton)
{
// Setting 3 puts the counter above the limit of 2 tested below.
AppUtils.setRate(3);
Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + HomeActivity.this.getPackageName()));
HomeActivity.this.startActivity(rateIntent);
}
else
{
// Each Later adds one, e.g. from 2 to 3, after which the test below fails and back goes to
// ExitActivity.
AppUtils.setRate(1 + AppUtils.getRate());
}
}
};

laterButton.setOnClickListener(clickListener);
rateNowButton.setOnClickListener(clickListener);
// Both must hold: the counter is at most 2 and neither dialog button has been tapped yet in this
// activity instance.
if ((AppUtils.getRate() <= 2) && (!this.rateDismissed))
{
rateDialog.show();
}
else
{
startActivity(new Intent(this, ExitActivity.class));
}
}

 @Override
protected void onCreate(Bundle savedInstanceState)
{
super.onCreate(savedInstanceState);
setContentView(R.layout.activity_home);

interstitialAd = new InterstitialAd(this, getString(R.string.interstitial));
interstitialAd.loadAd();

bannerAdView = new AdView(this, getResources().getString(R.string.banner), AdSize.BANNER_HEIGHT_50);
((LinearLayout)findViewById(R.id.banner_container)).addView(bannerAdView);
bannerAdView.loadAd();

new AppUtils(HomeActivity.this);
AppUtils.setNotificationEnabled(this, true);
moreIcon = findViewById(R.id.imgMore);
headerIcon = findViewById(R.id.imgHeader);
pdfIcon = findViewById(R.id.imgPdf);
pptIcon = findViewById(R.id.imgPpt);
xlsIcon = findViewById(R.id.imgXls);
docIcon = findViewById(R.id.imgDoc);
txtIcon = findViewById(R.id.imgTxt);
allFilesIcon = findViewById(R.id.imgAll);

DisplayMetrics dm = getResources().getDisplayMetrics();
// Header height keeps a 720:453 width-to-height ratio of the screen width, e.g. 1080 px wide gives
// 453 * 1080 / 720 = 679 px after integer division.
headerIcon.getLayoutParams().height = 453 * dm.widthPixels / 720;
moreIcon.setOnClickListener(createItemClickListener());
pdfIcon.setOnClickListener(createItemClickListener());
pptIcon.setOnClickListener(createItemClickListener());
xlsIcon.setOnClickListener(createItemClickListener());
docIcon.setOnClickListener(createItemClickListener());
txtIcon.setOnClickListener(createItemClickListener());
allFilesIcon.setOnClickListener(createItemClickListener());

pdfIcon.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
{
public void onGlobalLayout()
{
// Removed first so the resize runs only on the first layout pass.
HomeActivity.this.pdfIcon.getViewTreeObserver().removeOnGlobalLayoutListener(this);
// Tile height is 1.2 times the measured width, e.g. 200 px wide gives 240 px; the doc tile gets
// the same height as the PDF tile.
int height = 240 * HomeActivity.this.pdfIcon.getMeasuredWidth() / 200;
HomeActivity.this.pdfIcon.getLayoutParams().height = height;
HomeActivity.this.docIcon.getLayoutParams().height = height;
}
});
}

 @Override
protected void onDestroy()
{
if (this.bannerAdView != null) {
this.bannerAdView.destroy();
}
if (this.interstitialAd != null) {
this.interstitialAd.destroy();
}
super.onDestroy();
}

public void onRequestPermissionsResult(int requestCode, final String[] permissions, int[] grantResults)
{
super.onRequestPermissionsResult(requestCode, permissions, grantResults);
boolean allPermissionsGranted = true;
boolean showRetry = true;
// An empty grantResults array leaves allPermissionsGranted true.
for (int i = 0; i < grantResults.length; i++)
{
final String permission = permissions[i];
if (allPermissionsGranted) {
// Once one result is not granted, the flag stays false for the rest of the loop.
allPermissionsGranted = (grantResults[i] == PackageManager.PERMISSION_GRANTED);
}
if (grantResults[i] == PackageManager.PERMISSION_DENIED)
{
// No rationale is to be shown, as after the user chose not to be asked again, so the permission
// dialog appears; this happens for each such permission.
if (!shouldShowRequestPermissionRationale(permission))
{
AppUtils.showPermissionDialog(this);
}
else if (showRetry)
{
// The retry dialog is shown at most once per result batch, guarded by showRetry.
AppUtils.showRetryDialog(this, "Without this permission, app is unable to access document", permissions, requestCode);
showRetry = false;
}
}
}
if (allPermissionsGranted)
{
// Lets the replayed click pass the debounce window, since the original click may be less than a
// second old.
skipDebounce = true;
if (requestCode == 201) {
// Re-runs the tile click that triggered the request; the listener then clears skipDebounce.
lastClickedView.callOnClick();
}
}
}
}
