/*
 * A Bone representing one tarot card on the table: it keeps the card's index and model, whether it
 * lies upright and whether it has been looked at, and tests distances in the table plane. Light
 * effects and texture filtering go to the model, so setModel must run before any of them.
 */
package com.evritro.android.tarotcardreading;

import com.evritro.android.glview.globject.Bone;
import com.evritro.android.tarotcardreading.models.CardModel;

public class Card extends Bone
{
  public static float hit_r;
  CardModel model=null;
  public int no=-1;
  private boolean is_normal_position=true;
  public boolean is_looked= false;

  public boolean isNormalPosition()
  {
    return is_normal_position;
  }

  public void fixPosition()
  {
    // Upright when the angle lies in (-360,-270], (-90,90] or (270,360]; for example -45 snaps to
    // 0 and stays upright, while 100 snaps to 180 and is reversed. Angles outside (-360,360]
    // always count as reversed.
    is_normal_position=(-360f<position[5] && position[5]<=-270f)||(-90f<position[5] && position[5]<=90f)||(270f<position[5] && position[5]<=360f );
    position[5]=is_normal_position?0:180f;
  }


 public int getCardNameIndex()
  {
  	return no;
  }

  public void setModel(int index)
  {
    no=index;
  	model=new CardModel(index);
    this.addModel(model);
  }

  public boolean isLappingOver(Card c)
  {
    float dx=position[0]-c.position[0],dy=position[1]-c.position[1];
    // Squared centre distance below 7.72 means the centres are closer than about 2.78 units.
    return (dx*dx+dy*dy)<7.72f;
  }

  public void flashLight(float alpha,long in_dulation,long out_dulation)
  {
  	model.flashLight(alpha,in_dulation,out_dulation);
  }

  public void blinkLight(float a0,float a1,long in_dulation,long out_dulation,long interval)
  {
  	model.blinkLight(a0,a1,in_dulation,out_dulation,interval);
  }

  public void stopLight( long out_dulation )
  {
  	model.stopLight(out_dulation);
  }

  public void reset()
  {
    // Only the state flags are cleared; position and card index stay as they were.
    is_normal_position=true;
    is_looked= false;
  }

  public void setNormalPosition(boolean _is_normal_position) {
    is_normal_position=_is_normal_position;
  }

  public void setTextureFiltermode(int mode)
  {
    model.setTextureFilterMode(mode);
  }

  public boolean isHitOnTable(float x,float y,float r)
  {
    float dx=position[0]-x,dy=position[1]-y;
    // The edge is inclusive: a point exactly r away counts as a hit.
    return (dx*dx+dy*dy)<=r*r;
  }
}
