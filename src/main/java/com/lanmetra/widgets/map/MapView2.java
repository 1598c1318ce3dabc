/*
 * Wraps a map provider view, Google or Amazon as chosen by MapConfig, inside a FrameLayout and
 * passes camera, pin and lifecycle calls to it through the MapProvider interface. The constructor
 * builds a default pin drawable when none is given, derives padding from its size and adds the
 * provider as a child. setLocationPins records a padded bounding box for zoomToBounds and hands
 * the pins to the provider. keepPinVisible uses the padding to scroll a chosen pin into one of
 * several visible rectangles. Without a provider most calls do nothing and the view reports itself
 * GONE.
 */
package com.lanmetra.widgets.map;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.util.Log;
import android.util.StateSet;
import android.view.View;
import android.widget.FrameLayout;

import com.lanmetra.thechurchapp.R;
import com.lanmetra.thechurchapp.TheChurchApp;
import com.lanmetra.thechurchapp.handlers.common.MapHostActivity;
import com.lanmetra.thechurchapp.handlers.location.Location;
import com.lanmetra.util.ImageUtils.BitmapUtils;
import com.lanmetra.util.MapConfig;
import com.lanmetra.util.MapConfig.MapProviderType;
import com.lanmetra.util.cache.LocalCache;

import java.util.List;

public class MapView2 extends FrameLayout {

    public interface PinSelectionListener {
        void onPinSelected(int index);
    }
	
	protected MapProvider delegate = null;
	protected double minLatitude = 80.0;
	protected double minLongitude = 180.0;
	protected double maxLatitude = -80.0;
	protected double maxLongitude = -180.0;
	protected int bottomPadding = 0;
	protected int horizontalPadding = 0;
	protected int topPadding = 0;

    private float cornerRadius;
	/**
	 * At most one ratio is above 0; onMeasure uses it to derive one dimension from the other.
	 */
	protected float heightRatio = 0;
	protected float widthRatio = 0;
	
	public MapView2(Context context, MapViewOptions options) {
		super(context);
        initMapView(options);
	}

    private void initMapView(MapViewOptions options) {
        if(options.pinDrawable == null) {
            options.pinDrawable = createPinDrawable();
        }

        if(options.pinDrawable != null) {
            // For a 40×60 pin, bottom padding is 30, top 90 and horizontal 80 pixels; with no pin
            // drawable all three stay 0.
            bottomPadding = (int)(options.pinDrawable.getIntrinsicHeight() * 0.5d);
            topPadding = (int)(options.pinDrawable.getIntrinsicHeight() * 1.5d);
            horizontalPadding = options.pinDrawable.getIntrinsicWidth() * 2;
        }

        MapConfig.MapProviderType mapProvider = getValidMapProvider();
        // Any other provider type, including NONE, leaves delegate null.
        if(mapProvider == MapProviderType.GOOGLE) {
            delegate = new GoogleMapView(getContext(), options);
        } else if(mapProvider == MapProviderType.AMAZON) {
            delegate = new AmazonMapView(getContext(), options);
        }

        if(delegate != null) {
            // Each provider is a View as well as a MapProvider, and it takes this view's enabled
            // and clickable state here.
            View view = (View)delegate;
            view.setEnabled(isEnabled());
            view.setClickable(isClickable());
            addView(view);
        }
    }

    private MapConfig.MapProviderType getValidMapProvider() {
    	MapConfig.MapProviderType providerType = MapConfig.getMapProvider();
    	if(providerType == MapProviderType.AMAZON) {
    		// only permit Amazon maps when contained within a MapHostActivity
    		if(!(getContext() instanceof MapHostActivity)) {
    			providerType = MapProviderType.NONE;
    		}
    	}
    	
    	return providerType;
    }
    
	private void setupMapBounds(List<Location> pins) {
		// A null list leaves the previous box untouched. Each side starts past its far limit, so
		// the first pin sets all four sides through Math.min and Math.max. Pins at latitudes 10
		// and 12 then give 9.995 to 12.005 after padding.
		if(pins != null) {
			// set initial bounds
			minLatitude = 80.0d;
			minLongitude = 180.0d;
			maxLatitude = -80.0d;
			maxLongitude = -180.0d;
			
			// compute min/max lat/long values from pins
			for(Location pin : pins) {
				minLatitude = Math.min(minLatitude, pin.getLatitude());
				maxLatitude = Math.max(maxLatitude, pin.getLatitude());
				minLongitude = Math.min(minLongitude, pin.getLongitude());
				maxLongitude = Math.max(maxLongitude, pin.getLongitude());
			}
			
			// pad bounding box
			minLatitude -= 0.005;
			maxLatitude += 0.005;
			minLongitude -= 0.005;
			maxLongitude += 0.005;
		}
	}

	public void zoomToBounds() {
		if(delegate != null) {
			delegate.zoomToBounds(minLatitude, minLongitude, maxLatitude, maxLongitude);
		}
	}

	public void moveCamera(double latitude, double longitude, float zoomLevel) {
		if(delegate != null) {
			delegate.moveCamera(latitude, longitude, zoomLevel);
		}
	}

	public void selectPin(int pinIndex) {
		if(delegate != null) {
			delegate.selectPin(pinIndex);
		}
	}

	public void keepPinVisible(int pinIndex, List<Rect> bounds) {
		if(delegate != null && bounds != null) {
			// A null point from the provider skips the adjustment.
			Point pinPoint = delegate.getPinPoint(pinIndex);
			if(pinPoint != null) {
				int scrollByX = 0;
				int scrollByY = 0;
				
				int minOverage = Integer.MAX_VALUE;
				// check all possible bounds and attempt to find the best available solution
				for(Rect visibleRect : bounds) {
					// compute x-axis overage (positive if out of bounds to the left, negative if out of bounds to the right)
					int overageX = Math.min(
							Math.max(0, (visibleRect.left + horizontalPadding) - pinPoint.x), 
							(visibleRect.right - horizontalPadding) - pinPoint.x
					);
					
					// compute y-axis overage (positive if out of bounds to the top, negative if out of bounds to the bottom)
					int overageY = Math.min(
							Math.max(0, (visibleRect.top + topPadding) - pinPoint.y), 
							(visibleRect.bottom - bottomPadding) - pinPoint.y
					);

					// we'll use the smallest (absolute) overage
					int totalOverage = Math.abs(overageX) + Math.abs(overageY);
					// Only a strictly smaller total replaces the choice, so ties keep the earlier
					// rectangle. Example: for a rect spanning 0 to 1000 with padding 80, a pin at
					// x 40 gives min(max(0, 40), 880) = 40, and a pin at x 950 gives min(0, -30) =
					// -30. A pin inside gives 0.
					if(totalOverage < minOverage) {
						minOverage = totalOverage;
						scrollByX = overageX;
						scrollByY = overageY;
					}
						
					Log.d("TCAMapView", "pX=" + pinPoint.x + " pY=" + pinPoint.y + " rect=" + visibleRect.toString() + " overageX=" + overageX + " overageY=" + overageY);
				}
				
				// adjust the map view accordingly
				if(scrollByX != 0 || scrollByY != 0) {
					// Overages are negated before being passed to the provider; an empty bounds
					// list or a pin already inside leaves the map unmoved.
					delegate.scrollBy(-scrollByX, -scrollByY);
				}
			}
		}
	}
	

	public void onCreate(Bundle savedInstanceState) {
		// Only a Google provider gets onCreate; the check reads MapConfig's current setting before
		// casting the delegate.
		if(com.lanmetra.util.MapConfig.getMapProvider() == MapProviderType.GOOGLE && delegate != null) {
            ((GoogleMapView)delegate).onCreate(savedInstanceState);
        }
	}
	
	public void onSaveInstanceState(Bundle outState) {
		if(com.lanmetra.util.MapConfig.getMapProvider() == MapProviderType.GOOGLE && delegate != null) {
            ((GoogleMapView)delegate).onSaveInstanceState(outState);
        }
	}

	public boolean isMapReady() {
		return delegate != null && delegate.isReady();
	}

	/**
	 * Builds a two-state pin from the app's normal and selected pin images, each overlaid with the
	 * cached logo when one is found. Returns null when there is no logo and either pin bitmap is
	 * missing.
	 */
	public Drawable createPinDrawable() {
		TheChurchApp app = TheChurchApp.getAppContext();
		Resources resources = app.getResources();
		StateListDrawable pin = new StateListDrawable();
		
		Drawable pinNormal = resources.getDrawable(R.drawable.icon_map_pin);
		Drawable pinSelected = resources.getDrawable(R.drawable.icon_map_pin_selected);
		
		int pinWidth = pinNormal.getIntrinsicWidth();
		int pinHeight = pinNormal.getIntrinsicHeight();
		
		// scale down the logo to 61.5% of the pin's size
		int logoWidth = (int)(0.6154f * pinWidth);
		// Example: for a 52×78 pin the logo target is 32×48, since (int)(0.6154 × 52) is 32.
		int logoHeight = (int)(0.6154f * pinHeight);
		Bitmap logo = LocalCache.getCachedBitmap("logo_loader", logoWidth);
		logo = BitmapUtils.scale(logo, logoWidth, logoHeight, true);
		
		Bitmap pinNormalBitmap = BitmapUtils.toBitmap(pinNormal, -1, -1, false);
		Bitmap pinSelectedBitmap = BitmapUtils.toBitmap(pinSelected, -1, -1, false);
		
		if(logo != null || (pinNormalBitmap != null && pinSelectedBitmap != null)) {
			if(logo != null) {
				// The scaled logo's own size is read back and used for placement instead of the
				// requested size.
				logoWidth = logo.getWidth();
				logoHeight = logo.getHeight();
				
				int left = (pinWidth - logoWidth) / 2;
				// half of the height left over by the logo, but no lower than the horizontal inset
				int top = (int)(0.38459998f * pinHeight * 0.5d);
				// Continuing the 52×78 example with a 32×48 logo: left is 10, top is (int)(0.3846
				// × 78 × 0.5) = 14, then capped to 10, giving Rect(10, 10, 42, 58).
				top = Math.min(top, left);
				
				Rect logoRect = new Rect(left, top, left + logoWidth, top + logoHeight);
					
				pinNormalBitmap = BitmapUtils.overlay(pinNormalBitmap, logo, logoRect, 0x90FFFFFF);
				
				// lighten tint on logo if pin is focused
				pinSelectedBitmap = BitmapUtils.overlay(pinSelectedBitmap, logo, logoRect, 0xFFFFFFFF);
			}
		
			// create drawables from these bitmaps
			Drawable stateNormal = new BitmapDrawable(resources, pinNormalBitmap);
			Drawable stateSelected = new BitmapDrawable(resources, pinSelectedBitmap);

			// The focused state is added before the wildcard because a StateListDrawable uses the
			// first matching entry; in the other order the selected image would never show.
			pin.addState(
				new int[] {
					android.R.attr.state_focused
				},
				stateSelected
			);
			
			pin.addState(
				StateSet.WILD_CARD, 
				stateNormal
			);
		} else {
			pin = null;
		}

		return pin;
	}

	/**
	 * onResume is part of MapProvider, so any provider receives it, whereas pause, destroy,
	 * low-memory and state calls go only to a Google view.
	 */
	public void onResume() {
		if(delegate != null) {
			delegate.onResume();
		}
	}
	
	public void onPause() {
		if(com.lanmetra.util.MapConfig.getMapProvider() == MapProviderType.GOOGLE && delegate != null) {
            ((GoogleMapView)delegate).onPause();
        }
	}
	
	public void onDestroy() {
		if(com.lanmetra.util.MapConfig.getMapProvider() == MapProviderType.GOOGLE && delegate != null) {
            ((GoogleMapView)delegate).onDestroy();
        }
	}
	
	public void onLowMemory() {
		if(com.lanmetra.util.MapConfig.getMapProvider() == MapProviderType.GOOGLE && delegate != null) {
            ((GoogleMapView)delegate).onLowMemory();
        }
	}

	public MapViewOptions getRetainedMapViewOptions() {
		if(delegate != null) {
			return delegate.getRetainedMapViewOptions();
		}
		
		return null;
	}

	@Override
	public int getVisibility() {
		// Without a provider the view reports GONE, whatever visibility was set on it.
		return delegate != null ? super.getVisibility() : View.GONE;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// Clipping failures are only logged, and the content is then drawn unclipped.
		try {
			// clip content to rounded corners
			Path path = new Path();
			RectF rect = new RectF(0,  0, getWidth(), getHeight());
			path.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW);
			canvas.clipPath(path);
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		super.onDraw(canvas);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if(heightRatio > 0) {
			// Example: a width of 400 with heightRatio 0.75 forces an exact height of 300;
			// widthRatio works the same way from the height.
			heightMeasureSpec = MeasureSpec.makeMeasureSpec((int)(heightRatio * MeasureSpec.getSize(widthMeasureSpec)), MeasureSpec.EXACTLY);
		} else if(widthRatio > 0) {
			widthMeasureSpec = MeasureSpec.makeMeasureSpec((int)(widthRatio * MeasureSpec.getSize(heightMeasureSpec)), MeasureSpec.EXACTLY);
		}
		
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public void setClickable(boolean clickable) {
		// The state is mirrored onto the provider view, which otherwise keeps the state it copied
		// at construction.
		super.setClickable(clickable);
		
		if(delegate != null) {
			View view = (View)delegate;
			view.setClickable(clickable);
		}
	}

	public void setCornerRadius(float cornerRadius) {
		// enable drawing if corner radius > 0
		setWillNotDraw(cornerRadius <= 0.0f);
		this.cornerRadius = cornerRadius;
	}
	
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		
		if(delegate != null) {
			View view = (View)delegate;
			view.setEnabled(enabled);
		}
	}
	
	public void setHeightRatio(float heightRatio) {
		// Negative ratios are clamped to 0, which disables sizing by ratio.
		this.heightRatio = Math.max(heightRatio, 0.0f);
		widthRatio = 0; // only one ratio is applied at a time
	}
	
	public void setLocationPins(List<Location> locations) {
		setupMapBounds(locations);
		
		if(delegate != null) {
			delegate.setLocationPins(locations);
		}
	}
	
	public void setOnSelectionChangedListener(PinSelectionListener callback) {
		if(delegate != null) {
			delegate.setOnSelectionChangedListener(callback);
		}
	}
	
	public void setWidthRatio(float widthRatio) {
		this.heightRatio = 0; // only one ratio is applied at a time
		this.widthRatio = Math.max(widthRatio, 0.0f);
	}
	
	/**
	 * The contract each provider view implements. MapView2 also casts providers to View, and to
	 * GoogleMapView for calls outside this interface.
	 */
	public interface MapProvider {
		public void zoomToBounds(double minLatitude, double minLongitude, double maxLatitude, double maxLongitude);
		public void moveCamera(double latitude, double longitude, float zoomLevel);
		public Point getPinPoint(int pinIndex);
		public void scrollBy(int x, int y);
		public boolean isReady();
		public void selectPin(int pinIndex);
		public MapViewOptions getRetainedMapViewOptions();
		public void onResume();
		public void setLocationPins(List<Location> pins);
		public void setOnSelectionChangedListener(PinSelectionListener callback);
	}
}
