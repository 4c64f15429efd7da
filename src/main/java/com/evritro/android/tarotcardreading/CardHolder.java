/*
 * A Bone that places itself by holder type and then turns without end. The constructor fills
 * position, whose first three entries place the holder and whose last three are rotation angles,
 * and sets a PermanentMotion's per-axis velocities and which axes rotate linearly. It then starts
 * that motion from the pose it has just set and plays it on the bone.
 */
package com.evritro.android.tarotcardreading;

import com.evritro.android.glview.globject.Bone;
import com.evritro.android.glview.globject.motion.Motion;
import com.evritro.android.glview.globject.motion.PermanentMotion;

public class CardHolder extends Bone {

  private PermanentMotion roll=new PermanentMotion();

  public CardHolder(int holder_type)
  {
    // Types 0 front container, 1 back container, 2 on the plate, 3 under the plate, 4 and 5 plate
    // sides, 6 directly below, 7 further below; any other value keeps the Bone's existing position
    // and the motion's default settings.
    switch(holder_type)
    {
      case 0://容器手前
      case 1://容器奥
        position[0]=0.0f;
        position[1]=0.0f;
        position[2]=9.5f;
        position[3]=0.0f;
        position[4]=4f;
        position[5]=0.4f;
        // Type 0 turns at +2 and type 1 at -3 about the first axis, both at 8 about the second, so
        // the front and back layers turn against each other.
        roll.setVelocity((holder_type==0)?2.0f:-3.0f,8.0f,0.0f);
        roll.setPermanentMotionType(PermanentMotion.TYPE_LINEAR_ROTATE, PermanentMotion.TYPE_LINEAR_ROTATE, PermanentMotion.TYPE_NONE);
        break;
      case 2://お皿の上
        position[0]=0.0f;
        position[1]=0.0f;
        position[2]=2.0f;
        position[3]=90f;
        position[4]=0f;
        position[5]=0.4f;
        roll.setVelocity(0.0f,10.0f,0.0f);
        roll.setPermanentMotionType(PermanentMotion.TYPE_NONE, PermanentMotion.TYPE_LINEAR_ROTATE, PermanentMotion.TYPE_NONE);
        break;
      case 3://お皿の下
        position[0]=0.0f;
        position[1]=0.0f;
        position[2]=3.0f;
        position[3]=90f;
        position[4]=0f;
        position[5]=0f;
        roll.setVelocity(0.0f,-2f,0.0f);
        roll.setPermanentMotionType(PermanentMotion.TYPE_NONE, PermanentMotion.TYPE_LINEAR_ROTATE, PermanentMotion.TYPE_NONE);
        break;
      // Types 4 and 5 mirror each other: placed at -5 or 5 and turning at -4 or 4 about the first
      // axis.
      case 4:case 5://お皿の両脇
        position[0]=(holder_type==4)?-5f:5f;
        position[1]=0f;
        position[2]=0f;
        position[3]=90f;
        position[4]=0f;
        position[5]=90f;
        roll.setVelocity((holder_type==4)?-4f:4f,0.0f,0.0f);
        roll.setPermanentMotionType(PermanentMotion.TYPE_LINEAR_ROTATE, PermanentMotion.TYPE_NONE, PermanentMotion.TYPE_NONE);
        break;
      case 6://真下
        position[0]=0.0f;
        position[1]=0f;
        position[2]=8.2f;
        position[3]=90f;
        position[4]=0f;
        position[5]=0f;
        roll.setVelocity(0.0f,-0.1f,2f);
        roll.setPermanentMotionType(PermanentMotion.TYPE_NONE, PermanentMotion.TYPE_LINEAR_ROTATE, PermanentMotion.TYPE_LINEAR_ROTATE);
        break;
      case 7://真下下
        position[0]=0.0f;
        position[1]=0f;
        position[2]=1.15f;
        position[3]=90f;
        position[4]=0f;
        position[5]=0f;
        // No velocity is set and no axis rotates, so this holder keeps its starting pose.
        roll.setPermanentMotionType(PermanentMotion.TYPE_NONE, PermanentMotion.TYPE_NONE, PermanentMotion.TYPE_NONE);
        break;
      case 8:
        // Same pose as type 2 but turning the opposite way, -10 instead of 10 about the second
        // axis.
        position[0]=0.0f;
        position[1]=0.0f;
        position[2]=2.0f;
        position[3]=90f;
        position[4]=0f;
        position[5]=0.4f;
        roll.setVelocity(0.0f,-10.0f,0.0f);
        roll.setPermanentMotionType(PermanentMotion.TYPE_NONE, PermanentMotion.TYPE_LINEAR_ROTATE, PermanentMotion.TYPE_NONE);
        break;
    }
    // The motion starts from the pose filled in above, so position must be set before this call;
    // it is then registered as the bone's rotation motion and played.
    roll.play(Motion.ROTATION, position);
    this.setNextMotion(Motion.ROTATION, roll);
    this.play();
  }

}
