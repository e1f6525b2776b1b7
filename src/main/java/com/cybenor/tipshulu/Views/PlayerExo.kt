/*
 * Full-screen video playback activity that plays the channel chosen in shared static data. It
 * looks up the URL at StaticData.pos in the channel list, gives it to the ExoMedia VideoView, and
 * starts playback only once the view reports that the media is prepared. On a playback error, it
 * checks connectivity to decide which warning dialog to show. Confirming either dialog opens
 * ChannelsActivity and finishes this activity.
 */
package com.cybenor.tipshulu.Views

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Bundle
import android.view.WindowManager
import com.devbrackets.android.exomedia.listener.OnCompletionListener
import com.devbrackets.android.exomedia.listener.OnErrorListener
import com.devbrackets.android.exomedia.listener.OnPreparedListener
import com.devbrackets.android.exomedia.ui.widget.VideoView
import com.cybenor.tipshulu.Model.StaticData
import com.cybenor.tipshulu.R
import com.kinda.alert.KAlertDialog
import androidx.appcompat.app.AppCompatActivity

class PlayerExo: AppCompatActivity(),OnPreparedListener, OnCompletionListener{

	private lateinit var videoView:VideoView
/**
 * Inside the anonymous error listener, `this` would mean the listener, so dialogs use this
 * activity reference as their context instead.
 */
val mContext=this
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_player_exo)
		window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
		videoView = findViewById(R.id.video_view)
		videoView.setOnPreparedListener(this)
		// StaticData.pos must be a valid index into tvChannelList, or get throws before any
		// listener is attached.
		videoView.setMedia(Uri.parse(StaticData.tvChannelList.get(StaticData.pos).tvUrl))


			videoView.setOnErrorListener(object:OnErrorListener{
				override fun onError(e: Exception?): Boolean {
					// Being online at error time is read as the stream itself having failed; being
					// offline is read as a network problem.
					if (isOnline())
					{
						KAlertDialog(mContext, KAlertDialog.WARNING_TYPE)

							.setTitleText("!!!!")
							.setContentText("This Channel has been taken down from the server")
							.setConfirmClickListener {alertDialog ->

								alertDialog.dismissWithAnimation()
								val intent = Intent(this@PlayerExo, ChannelsActivity::class.java)
								startActivity(intent)
								finish()
							}
							.show()
					}
					else {
						KAlertDialog(mContext, KAlertDialog.WARNING_TYPE)

							.setTitleText("!!!!")
							.setContentText("Please Check out your Network !")
							.setConfirmClickListener { alertDialog ->

								alertDialog.dismissWithAnimation()
								val intent = Intent(this@PlayerExo, ChannelsActivity::class.java)
								startActivity(intent)
								finish()
							}
							.show()
					}

					return false
				}

			})
	}

	/**
	 * Playback starts here instead of in onCreate, so start is called only after the media has
	 * been prepared.
	 */
	override fun onPrepared() {
		videoView.start()
	}

	override fun onCompletion() {
		TODO("not implemented")
	}

	override fun onBackPressed() {
		// Stops the stream before the activity goes away on back navigation.
		videoView.stop()
		super.onBackPressed()
	}

	fun isOnline(): Boolean {
		val cm = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
		val netInfo = cm.activeNetworkInfo
		// With no active network, activeNetworkInfo is null and the result is false; a connection
		// still being set up counts as online.
		return netInfo != null && netInfo.isConnectedOrConnecting
	}
}
