/*
 * Mutable color holding three views at once: RGB in r, g and b, HSV in hv, sv and v, and HSL in
 * hl, sl and l, all as fractions from 0 to 1, with hue as a fraction of a full turn. Nothing keeps
 * the views in step: a setter writes one view, and each conversion reads its source view and
 * overwrites its target, so the caller must convert after setting. Each mutator returns this for
 * chaining. The 255 and 360 accessors truncate toward zero instead of rounding.
 */
package com.vellelia.core;

public class MyColor {

	public float r;
	public float g;
	public float b;
	public float hv;
	public float v;
	public float sv;
	public float hl;
	public float l;
	public float sl;
	public float a;
	
	public MyColor hslToRgb(){
		
		// Zero saturation is a gray, so every channel takes the lightness.
		if (sl == 0f) {
			
			b = l;
			g = l;
			r = l;
			
		} else {
			
			float t1, t2;
			// t2 is the upper channel value and t1 the lower; for example l = 0.25 and sl = 0.5
			// give t2 = 0.375 and t1 = 0.125.
			if (l < 0.5f) {
				
				t2 = l * (1f + sl);
				
			} else {
				
				t2 = (l + sl) - (l * sl);
				
			}
			
			t1 = 2f * l - t2;
			// Red and blue sample the hue a third of a turn on either side of green, and hue2rgb
			// wraps the shifted value back into 0..1.
			r = hue2rgb(t1, t2, hl + (1f / 3f));
			g = hue2rgb(t1, t2, hl);
			b = hue2rgb(t1, t2, hl - (1f / 3f));
		}
		return this;
		
	}
	
	public MyColor hslToHsv(){
		hslToRgb();
		return rgbToHsv();
	}
	
	public MyColor hsvToRgb(){
		
		float i, f, p, q, t;
		// i picks one of six hue sectors and f is the position within it; hv = 0.5 gives i = 3 and
		// f = 0, so r = p and g = b = v, and the % 6 maps hv = 1 back to sector 0.
		i = (float)Math.floor(hv * 6f);
		f = hv * 6f - i;
		p = v * (1f - sv);
		q = v * (1f - f * sv);
		t = v * (1f - (1f - f) * sv);
		switch((int)i % 6){
			case 0: r = v; g = t; b = p; break;
			case 1: r = q; g = v; b = p; break;
			case 2: r = p; g = v; b = t; break;
			case 3: r = p; g = q; b = v; break;
			case 4: r = t; g = p; b = v; break;
			case 5: r = v; g = p; b = q; break;
		}
		return this;
		
	}
	
	public MyColor hsvToHsl(){
		hsvToRgb();
		return rgbToHsl();
	}
	
	public int b255() {
		return (int) (b * 255f);
	}
	
	public int g255() {
		return (int) (g * 255f);
	}
	
	public int hl255() {
		return (int) (hl * 255f);
	}
	
	public int hl360() {
		return (int) (hl * 360f);
	}
	
	/**
	 * Piecewise channel curve: it ramps from p to q over the first sixth, holds q up to one half,
	 * ramps back to p by two thirds, then stays at p; the callers pass t1 and t2 as p and q, and
	 * only one wrap step is applied, so t must lie between -1 and 2.
	 */
	private float hue2rgb(float p, float q, float t){
		
		if (t < 0f) {
			
			t += 1f;
			
		}
		
		if (t > 1f) {
			
			t -= 1f;
			
		}
		
		if (t < 1f / 6f) {
			
			return p + (q - p) * 6f * t;
			
		}
		
		if (t < 1f / 2f) {
			
			return q;
			
		}
		
		if (t < 2f / 3f) {
			
			return p + (q - p) * (2f / 3f - t) * 6f;
			
		}
		
		return p;
		
	}
	
	
	// Scales the color down only when a component exceeds 1.
	public MyColor rgbClamp(){
		// maxColorComponent stays at -1 unless some channel exceeds 1; r = 2, g = 1 and b = 0.5
		// are divided by 2, giving 1, 0.5 and 0.25 with the same ratios.
		float maxColorComponent = r / 1f > 1f ? r / 1f : -1f;
		maxColorComponent = g / 1f > 1f && g / 1f > maxColorComponent ? g / 1f : maxColorComponent;
		maxColorComponent = b / 1f > 1f && b / 1f > maxColorComponent ? b / 1f : maxColorComponent;
		if (maxColorComponent > 0f) {
			
			r /= maxColorComponent;
			g /= maxColorComponent;
			b /= maxColorComponent;
			
		}
		
		return this;
		
	}
	public MyColor rgbScale(float f){
		
		r *= f;
		g *= f;
		b *= f;
		return this;
		
	}
	public MyColor rgbToHsl(){
		
		float hue = 0f, saturation, lightness;
		float maxColor = Math.max(Math.max(r, g), b);
		float minColor = Math.min(Math.min(r, g), b);
		// Lightness is the midpoint of the extremes, and saturation divides the spread by the
		// distance to the nearer end; r = 1, g = 0.5 and b = 0 give l = 0.5, sl = 1 and hl = 0.5 /
		// 6, about 0.083.
		lightness = (maxColor + minColor) / 2f;
		if (maxColor == minColor) {
			
			hue = 0f;
			saturation = 0f;
			
		} else {
			
			float d = maxColor - minColor;
			saturation = lightness > 0.5f ? d / (2f - maxColor - minColor) : d / (maxColor + minColor);
			if (maxColor == r) {
				
				// Adding 6 when g is below b keeps the hue non-negative in the red sector.
				hue = (g - b) / d + (g < b ? 6f : 0f);
				
			} else if (maxColor == g) {
				
				hue = (b - r) / d + 2f;
				
			} else if (maxColor == b) {
				
				hue = (r - g) / d + 4f;
				
			}
			
			hue /= 6f;
			
		}
		this.hl = (hue);
		this.sl = (saturation);
		this.l = (lightness);
		return this;
		
	}
	public MyColor rgbToHsv(){
		
		float delta;
		float maxColor = Math.max(Math.max(r, g), b);
		float minColor = Math.min(Math.min(r, g), b);
		v = maxColor;
		delta = maxColor - minColor;
		// Black gets zero saturation, which avoids dividing by zero.
		sv = maxColor == 0f ? 0f : delta / maxColor;
		if (maxColor == minColor) {
			
			hv = 0f;
			
		} else {
			
			hv = 0f;
			if (maxColor == r) {
				
				hv = (g - b) / delta + (g < b ? 6f : 0f);
				
			} else if (maxColor == g) {
				
				hv = (b - r) / delta + 2f;
				
			} else if (maxColor == b) {
				
				hv = (r - g) / delta + 4f;
				
			}
			
			hv /= 6f;
			
		}
		return this;
		
	}
	
	public MyColor setHSL(float hue, float sat, float light){
		
		// Values outside their range go through GameMath.modulus with 360 or 1, and values inside
		// are kept as they are, so a hue of 360 is stored as 1; the hue comes in degrees and is
		// stored as a fraction, so 90 becomes 0.25.
		float H = hue > 360f || hue < 0f ? GameMath.modulus(hue, 360f) : hue;
		float S = sat > 1f || sat < 0f ? GameMath.modulus(sat, 1f) : sat;
		float L = light > 1f || light < 0f ? GameMath.modulus(light, 1f) : light;
		hl = H / 360f;
		sl = S;
		l = L;
		return this;
		
	}
	
	public MyColor setHSV(float hue, float sat, float val){
		float H, S, V;
		H = hue > 360.0f || hue < 0.0f ? GameMath.modulus(hue, 360.0f) : hue;
		S = sat > 1.0f || sat < 0.0f ? GameMath.modulus(sat, 1.0f) : sat;
		V = val > 1.0f || val < 0.0f ? GameMath.modulus(val, 1.0f) : val;
		hv = H / 360.0f;
		this.sv = S;
		v = V;
		return this;
	}
	
	public MyColor setRGB(float r, float g, float b){
		this.r = r;
		this.g = g;
		this.b = b;
		return this;
	}
	
	public int sl255() {
		return (int) (sl * 255f);
	}
	
	public int sv255() {
		return (int) (sv * 255f);
	}
	
	public int v255() {
		return (int) (v * 255f);
	}
	
	public int hv255() {
		return (int) (hv * 255f);
	}
	
	public int hv360() {
		return (int) (hv * 360f);
	}
	
	public int l255() {
		return (int) (l * 255f);
	}
	
	public int r255() {
		return (int) (r * 255f);
	}

	
}
