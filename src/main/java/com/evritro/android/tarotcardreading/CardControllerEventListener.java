package com.evritro.android.tarotcardreading;

/**
 * Events around moving cards, fired once per batch and once per card.
 */
public interface CardControllerEventListener
{
  /**
   * @param cnt number of cards to move
   */
  void willMoveAllCards(int cnt);

  /**
   * @param curr_no number current counting value. [0,cnt..1]
   */
  void willMoveCard(int curr_no, Card c);

  /**
   * @param cnt number of cards to moved
   */
  void didMoveAllCards(int cnt);

  /**
   * @param curr_no number current counting value. [0,cnt..1]
   */
  void didMoveCard(int curr_no, Card c);

}
