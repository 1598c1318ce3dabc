/*
 * Blurs the first loaded album-art bitmap on a worker thread, then shows the result as the
 * fragment's background on the UI thread.
 */
package com.lanmetra.thechurchapp.handlers.audio;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.lanmetra.thechurchapp.R;

class BitmapLoadTask extends AsyncTask<Object, Void, Bitmap>
{
	final NowPlayingFragment owner;
	
	BitmapLoadTask(NowPlayingFragment owner)
	{
		this.owner = owner;
	}
	
	protected Bitmap blur(Object... params)
	{
		// With no argument, or if the cast or the blur throws, the result is null, and that null
		// still reaches showBackground.
		if (params.length > 0)
		{
			try
			{
				return com.lanmetra.util.ImageUtils.BitmapUtils.blur((Bitmap) params[0]);
			}
			catch (Exception ex)
			{
				// In case something happens with the blurring operation, we will just return null.
			}
		}
		
		return null;
	}
	protected void showBackground(Bitmap bm)
	{
		// The first background is set directly with no fade and clears firstBackground; later ones
		// go through applyBackground's delayed cross-fade.
		if (owner.firstBackground)
		{
			ImageView imageView = (ImageView)owner.findView(R.id.nowplaying_background);
			if (imageView != null)
				imageView.setImageBitmap(bm);

			owner.firstBackground = false;	
		}
		else
            owner.applyBackground(new BitmapDrawable(bm));
	}

	/*
	 * Operations for AsyncTask
	 */
	@Override protected Bitmap doInBackground(Object... params)
	{
		return blur(params);
	}
	@Override protected void onPostExecute(Bitmap bm)
	{
		showBackground(bm);
	}
}
