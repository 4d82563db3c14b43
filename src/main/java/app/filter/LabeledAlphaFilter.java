/*
 * Draws a label bitmap scaled to fit the view width, flipped, rotated about its centre and faded
 * by the shared alpha value. updateLayout fixes the drawn size before the base layout runs.
 * bindUniforms binds the texture and passes the flip flags, angle and alpha to the shader. The
 * label string is only stored and returned.
 */
package app.filter;

import android.opengl.GLES20;

import app.glfilter.TexturedShaderFilter;

public class LabeledAlphaFilter extends TexturedShaderFilter {
	/**
	 * Flip flags of 0 or 1 select s or 1 - s through mix, and the point is then rotated about
	 * (0.5, 0.5). At angle 0 it is unchanged; at π/2 the sample point becomes (yy, 1 - xx). Only
	 * texels with alpha exactly 1 take the alpha uniform, so soft edges keep their own alpha.
	 */
	public static String fragmentShader="precision mediump float;\n" +
			" varying vec2 textureCoordinate;\n" +
			" uniform sampler2D inputImageTexture;\n" +
			" uniform float flipH;\n" +
			" uniform float flipV;\n" +
			" uniform float angle;\n" +
			" uniform float alpha; \n" +
			"void main() { \n" +
			" float xx=mix(textureCoordinate.s, 1.0-textureCoordinate.s, flipH);\n" +
			" float yy=mix(textureCoordinate.t, 1.0-textureCoordinate.t, flipV);\n" +
			" float coordX= 0.5 - (cos(angle)+sin(angle))/2.0 + cos(angle)*xx + sin(angle)*yy;\n" +
			" float coordY= 0.5 + (sin(angle)+-cos(angle))/2.0 + cos(angle)*yy - sin(angle)*xx;\n" +
			" vec4 texel=texture2D(inputImageTexture, vec2(coordX, coordY));\n" +
			" float fAlpha=texel.a==1.0?alpha:texel.a;\n" +
			" gl_FragColor=vec4(texel.rgb, fAlpha); \n" +
			"}\n";

	private float scale;
	private String label;

	public LabeledAlphaFilter(String img, String label){
		super(img, 0, 0, 2);
		this.label=label;
	}

	@Override
	public void updateLayout(){
		float maxW = getViewWidth() ;
		float textW = getOutputWidth();
		// A view wider than the text bitmap gives (width - 20) / width, e.g. 480 / 500 = 0.96;
		// otherwise view / width, e.g. 1000 / 1200.
		scale = (maxW > textW ? textW - 20.0F : maxW) / textW;

		// The bitmap scaled by the same factor both ways, drawn at that size (fit mode 2).
		setSourceWidth(scale*textW);
		setSourceHeight(scale*getOutputHeight());
		// Runs last so that the base layout works from the source size just set.
		super.updateLayout();
	}

	@Override
	public void bindUniforms(){
		// The texture unit is activated before binding so that the sampler uniform and the bound
		// texture refer to the same unit.
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0+textureUnit);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, inputTexture);
		GLES20.glUniform1i(GLES20.glGetUniformLocation(programId, "inputImageTexture"), textureUnit);

		GLES20.glUniform1f(GLES20.glGetUniformLocation(programId, "flipH"), flipHorizontal);
		GLES20.glUniform1f(GLES20.glGetUniformLocation(programId, "flipV"), flipVertical);
		GLES20.glUniform1f(GLES20.glGetUniformLocation(programId, "angle"), rotationRadians);
		GLES20.glUniform1f(GLES20.glGetUniformLocation(programId, "alpha"), alphaChannel);
	}

	@Override
	public String getFragmentShader(){
		return fragmentShader;
	}

	public String getLabel() {
		return label;
	}
}
