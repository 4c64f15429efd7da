/*
 * Wraps a single background model in a Bone so the renderer can treat it as a ModelObject. create
 * must run first, since it builds the bone and attaches the model; draw renders the bone tree with
 * the given matrix, and setTextureFiltermode passes the mode to the bone.
 */
package com.evritro.android.tarotcardreading;

import com.evritro.android.glview.globject.Bone;
import com.evritro.android.glview.globject.ModelObject;
import com.evritro.android.tarotcardreading.models.BackGroundModel;

import javax.microedition.khronos.opengles.GL10;

public class BackGround implements ModelObject
{
	/*
	 * BackGround
	 */
	private Bone bone_back=null;
	private BackGroundModel model_back=null;

	@Override
	public void create()
	{
		bone_back=new Bone();
		model_back=new BackGroundModel(   0.01f);
		bone_back.setScale(1f, 1f, 1f);
		bone_back.setPosition(0, 0, 0);
		bone_back.addModel(model_back);
	}

	@Override
	public void process(){}


	@Override
	public void draw(GL10 gl, float[] mat)
	{
		bone_back.drawTree(gl, mat);
	}

	@Override
	public void setHidden( boolean on_off )
	{
	}

	@Override
	public Bone getBaseElement()
	{
		return bone_back;
	}

	public void setTextureFiltermode(int mode)
	{
		bone_back.setTextureFilterMode(mode);
	}

}
