/*
 * Builds a one-layer LayerDrawable from a small XML shape description read from a file path or a
 * stream. fromXMLFilePath opens the file and hands the stream to fromXMLInputStream, which calls
 * parseSpec to gather the recognised tags and attributes into a ShapeAttributes. It then wraps a
 * GradientShape (a top-to-bottom two-colour gradient with a stroke and a corner radius) in a
 * ShapeDrawable. The item insets and the shape padding are each reduced to one value, the largest
 * of their four sides, and applied equally on every side; unrecognised tags and attributes are
 * skipped.
 */
package com.obdevan.keyboard.keyboard.theme.brainpub;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * @brief 특정 테마를 동적 설정하기 위한 {@link LayerDrawable}
 *
 * 현재는 일부 값 변경만 가능한 상태.
 */
public class XMLDrawable extends LayerDrawable {
	
	/**
	 * Protected, so outside code and subclasses get instances through the static factories, which
	 * also set the layer inset.
	 */
	protected XMLDrawable(Drawable[] layer) {
		super(layer);
	}
	
	
	/**
	 * Steps through pull-parser events until END_DOCUMENT and reacts only to START_TAG, so text
	 * and end tags are ignored. Every recognised tag writes into the same ShapeAttributes, so a
	 * repeated tag either overwrites earlier values or is folded in with max. A malformed number
	 * or colour throws from Double.valueOf or Color.parseColor, and that exception reaches the
	 * caller.
	 */
	private static ShapeAttributes parseSpec(InputStream spec) throws Exception
	{
	
	    XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
	    // With namespace processing on, getAttributeName returns the local name, so an attribute
	    // written "android:left" matches the plain "left" checks below.
	    factory.setNamespaceAware(true);
	    XmlPullParser xpp = factory.newPullParser();
	    xpp.setInput(spec, "UTF-8");
	    ShapeAttributes shapeAttributes = new ShapeAttributes();
	    
	
	    // The first next() moves past START_DOCUMENT to the first real event.
	    int eventType = xpp.next();
	    while (eventType != XmlPullParser.END_DOCUMENT)
	    {
	        switch (eventType)
	        {
	            case XmlPullParser.START_TAG:
	                String tagName = xpp.getName();
	                // The root layer-list tag is accepted but adds nothing to the result.
	                if(tagName.equals("layer-list"))
	                {
	
	                }
	                else if(tagName.equals("item"))
	                {
	                    // All four item insets fold into one mPadding through max, starting from
	                    // 0. For example, left=2 and top=5 gives 5 on every side, and negative
	                    // values never lower it. Values must be plain numbers: "5dp" makes
	                    // Double.valueOf throw.
	                    for(int index=0, cnt=xpp.getAttributeCount(); cnt>index; ++index)
	                    {
	                        String attrName = xpp.getAttributeName(index);
	                        String attrValue = xpp.getAttributeValue(index);
	                        if(attrName.equals("left"))
	                        {
	                        	shapeAttributes.mPadding= Math.max(shapeAttributes.mPadding,  Double.valueOf(attrValue));
	                        }
	                        else if(attrName.equals("right"))
	                        {
	                        	shapeAttributes.mPadding=Math.max(shapeAttributes.mPadding,  Double.valueOf(attrValue));
	                        }
	                        else if(attrName.equals("top"))
	                        {
	                        	shapeAttributes.mPadding=Math.max(shapeAttributes.mPadding,  Double.valueOf(attrValue));
	                        }
	                        else if(attrName.equals("bottom"))
	                        {
	                        	shapeAttributes.mPadding=Math.max(shapeAttributes.mPadding,  Double.valueOf(attrValue));
	                        }
	                    }
	                }
	                else if(tagName.equals("shape"))
	                {
	                    for(int index=0, cnt=xpp.getAttributeCount(); cnt>index; ++index)
	                    {
	                        String attrName = xpp.getAttributeName(index);
	                        String attrValue = xpp.getAttributeValue(index);
	                        if(attrName.equals("shape"))
	                        {
	                        	shapeAttributes.type =attrValue;
	                        }
	                    }
	                }
	                else if(tagName.equals("padding"))
	                {
	                    // Same max fold as for item insets, but the result becomes the
	                    // ShapeDrawable's reported padding rather than a layer inset.
	                    for(int index=0, cnt=xpp.getAttributeCount(); cnt>index; ++index)
	                    {
	                        String attrName = xpp.getAttributeName(index);
	                        String attrValue = xpp.getAttributeValue(index);
	                        if(attrName.equals("left"))
	                        {
	                        	shapeAttributes.mShapePadding=Math.max(shapeAttributes.mShapePadding,  Double.valueOf(attrValue));
	                        }
	                        else if(attrName.equals("right"))
	                        {
	                        	shapeAttributes.mShapePadding=Math.max(shapeAttributes.mShapePadding,  Double.valueOf(attrValue));
	                        }
	                        else if(attrName.equals("top"))
	                        {
	                        	shapeAttributes.mShapePadding=Math.max(shapeAttributes.mShapePadding,  Double.valueOf(attrValue));
	                        }
	                        else if(attrName.equals("bottom"))
	                        {
	                        	shapeAttributes.mShapePadding=Math.max(shapeAttributes.mShapePadding, Double.valueOf(attrValue));
	                        }
	                    }
	                }
	                else if(tagName.equals("stroke"))
	                {
	                    for(int index=0, cnt=xpp.getAttributeCount(); cnt>index; ++index)
	                    {
	                        String attrName = xpp.getAttributeName(index);
	                        String attrValue = xpp.getAttributeValue(index);
	                        if(attrName.equals("color"))
	                        {
	                        	// Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB and
	                        	// throws IllegalArgumentException on anything it cannot read.
	                        	shapeAttributes.mStrokeColor=Color.parseColor(attrValue);
	                        }
	                        else if(attrName.equals("width"))
	                        {
	                        	shapeAttributes.mStrokeWidth=Double.valueOf(attrValue);
	                        }
	                    }
	                }
	                else if(tagName.equals("corners"))
	                {
	                    for(int index=0, cnt=xpp.getAttributeCount(); cnt>index; ++index)
	                    {
	                        String attrName = xpp.getAttributeName(index);
	                        String attrValue = xpp.getAttributeValue(index);
	                        if(attrName.equals("radius"))
	                        {
	                        	shapeAttributes.mCornersRadius=Double.valueOf(attrValue);
	                        }
	                    }
	                }
	                else if(tagName.equals("gradient"))
	                {
	                    for(int index=0, cnt=xpp.getAttributeCount(); cnt>index; ++index)
	                    {
	                        String attrName = xpp.getAttributeName(index);
	                        String attrValue = xpp.getAttributeValue(index);
	                        if(attrName.equals("startColor"))
	                        {
	                        	// A colour that never appears stays 0, which is fully transparent.
	                        	shapeAttributes.mGradientStartColor=Color.parseColor(attrValue);
	                        }
	                        else if(attrName.equals("endColor"))
	                        {
	                        	shapeAttributes.mGradientEndColor=Color.parseColor(attrValue);
	                        }
	                    }
	                }
	                break;
	        }
	
	        eventType = xpp.next();
	    }
	
	    return shapeAttributes;
	    
	}
	
	
	
	/**
	 * A Shape that draws by delegating to a GradientDrawable and ignores the Paint passed in. The
	 * ShapeDrawable resizes the shape to its bounds, and draw copies that size into the gradient
	 * on every call.
	 */
	static class GradientShape extends Shape
	{
		
	
	
	    private GradientDrawable gradient=null;
	
		public GradientShape(int startColor, int endColor, int lineThickness, int lineColor, float cornerRadius )
		{
		    // With TOP_BOTTOM, startColor is at the top edge and endColor at the bottom.
		    gradient=new GradientDrawable( GradientDrawable.Orientation.TOP_BOTTOM, new int[] { startColor, endColor});        
		    gradient.setStroke(lineThickness, lineColor);
		    gradient.setCornerRadius(cornerRadius);
		}
	
	    @Override
	    public void draw(Canvas canvas, Paint paint) 
		{
			// Bounds are refreshed on each draw so the gradient always tracks the shape's current
			// size after a resize.
			gradient.setBounds(0,0,(int)getWidth(),(int)getHeight());
			gradient.draw(canvas);
	    }
	}
	
	/**
	 * @brief xml 파일로 부터 동적으로 생성
	 *
	 * 현재 지원하는 속성값들에 대한 변경만 가능.
	 */
	public static XMLDrawable fromXMLFilePath(String path) throws Exception
	{
		FileInputStream stream = null;
		XMLDrawable drawable = null;
		// The first exception from opening or parsing is held here, so that the stream can be
		// closed in finally before it is rethrown.
		Exception ex = null;
		try {
			File file = new File(path);
	    	stream = new FileInputStream(file);
	    	drawable = fromXMLInputStream(stream);
		} catch (Exception e) {
			ex = e;
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (Exception e) {
				}
			}
		}
		
		// Rethrows the original open or parse error after close; errors raised by close itself are
		// dropped so they do not hide it.
		if (ex != null 	) {
			throw ex;
		}
		
		return drawable;
	}
	

	/**
	 * @brief xml 파일의 인풋스트림 으로 부터 동적으로 생성
	 *
	 * 현재 지원하는 속성값들에 대한 변경만 가능.
	 */
	public static XMLDrawable fromXMLInputStream(InputStream xml) throws Exception
	{
		// Parsing finishes before any drawable is built, so a parse error leaves nothing
		// half-constructed.
		ShapeAttributes spec =parseSpec(xml);
    				
		// Stroke width and corner radius are truncated to whole pixels, e.g. 2.7 becomes 2; a
		// missing stroke width leaves 0.
		ShapeDrawable keyBackground = new ShapeDrawable(new GradientShape( spec.mGradientStartColor, spec.mGradientEndColor, (int) spec.mStrokeWidth,(int)spec.mStrokeColor, (float)spec.mCornersRadius));
		keyBackground.setPadding((int)spec.mShapePadding,(int)spec.mShapePadding, (int)spec.mShapePadding, (int)spec.mShapePadding);
		XMLDrawable drawable=new XMLDrawable(new Drawable[] { keyBackground });
		// Insets layer 0 by mPadding on every side, e.g. 4 shrinks the drawn background by 4 px
		// all round.
		drawable.setLayerInset(0, (int) spec.mPadding, (int) spec.mPadding, (int) spec.mPadding, (int) spec.mPadding);
		return drawable;
		
	}
	
	/**
	 * Mutable holder filled by parseSpec. Its zero defaults mean no stroke, square corners,
	 * transparent colours, no inset and no padding.
	 */
	static class ShapeAttributes
	{
		public String type;
		public double mCornersRadius=0;
		public double mStrokeWidth=0;
		public int mStrokeColor=0;
		public int mGradientStartColor=0;
		public int mGradientEndColor=0;
		public double mPadding=0;
		public double mShapePadding=0;
	}
}
