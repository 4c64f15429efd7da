/*
 * Animates the 22 tarot cards: each scene method builds key-frame position and rotation motions
 * for some or all cards, may reparent them to holder bones, and starts them with staggered delays.
 * Cards are reached in two ways: by card index (cards[], equal to each Card.no) and by position,
 * where order[position] gives the card index. Most scenes, hit tests and the save format work by
 * position. During the shuffle each card instead runs its own ShuffleMotion, pushed by blast,
 * trackball, shake or finger input, and shuffleIndex reorders positions as cards overlap.
 * process() advances the bones and turns changes in each card's playing state into will/did
 * callbacks to the current listener, tagged with the id from the last scene call.
 */
package com.evritro.android.tarotcardreading;

import android.content.Context;

import com.evritro.android.glview.ExtMath;
import com.evritro.android.glview.globject.Bone;
import com.evritro.android.glview.globject.motion.KeyFrameMotion;
import com.evritro.android.glview.globject.motion.Motion;
import com.evritro.android.glview.globject.motion.NullMotion;
import com.evritro.android.glview.globject.motion.PermanentMotion;
import com.evritro.android.tarotcardreading.models.CardModel;
import com.evritro.android.tarotcardreading.motion.ShuffleMotion;

import java.io.EOFException;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.microedition.khronos.opengles.GL10;

public class CardController {

	/**
	 * Receives the per-card and all-cards callbacks fired by process(); most scene methods replace
	 * it with their listener argument, and a null value just drops the callbacks.
	 */
	private CardControllerEventListener _listener = null;

	// CG用オブジェクト達
	private ShufflingCardHolder zero = new ShufflingCardHolder();		//開始位置のマトリクスを持つルートオブジェクト
	// zeroの下の確保位置兼子なので唯のボーン
	private Bone ch[] = new Bone[9];
	// カードの所有するモーション
	private ShuffleMotion shufmot[] = null;
	
	
	// Index用
	private Bone	idx_imgpos[] = null;	// スプレッド画像の位置
	/**
	 * A slot holding -1 has no index image and draw() skips its bone; doSceneHexagram gives the
	 * first seven slots a drawable and places their bones.
	 */
	private int		idx_rscID[] = null;		// スプレッド画像のリソースID
	
	
	// デモモード
	public static final int DEMOTYPE_NOTHING = 0;
	/**
	 * doSceneFirstDemo treats demomode as the key of the scene to build now and then stores the
	 * key of the next one, so the fourteen demo cases run as one fixed cycle, not in numeric
	 * order: NOTHING or CUTTER, A_RING, PAIR_OF_RING, HEART, CONCENTRIC_CIRCLE, PAIR_OF_WHEEL,
	 * A_SPIRAL, PAIR_OF_SPIRAL, CROSS_SPIRAL, TOWER_OF_CARDS, A_FLOWER, ROUND_DANCE, HEXAGRAM,
	 * WAVE, then CUTTER again.
	 */
	public static final int DEMOTYPE_A_RING = 1;
	public static final int DEMOTYPE_PAIR_OF_RING = 2;
	public static final int DEMOTYPE_CONCENTRIC_CIRCLE = 3;
	public static final int DEMOTYPE_PAIR_OF_WHEEL = 4;
	public static final int DEMOTYPE_A_SPIRAL = 5;
	public static final int DEMOTYPE_PAIR_OF_SPIRAL = 6;
	public static final int DEMOTYPE_CROSS_SPIRAL = 7;
	public static final int DEMOTYPE_TOWER_OF_CARDS = 8;
	public static final int DEMOTYPE_A_FLOWER = 9;
	public static final int DEMOTYPE_HEXAGRAM = 10;
	public static final int DEMOTYPE_WAVE = 11;
	public static final int DEMOTYPE_ROUND_DANCE = 12;
	public static final int DEMOTYPE_HEART = 13;
	public static final int DEMOTYPE_CUTTER = 14;

	/**
	 * Passed unchanged as the first argument of every listener callback in process(); scene
	 * methods taking a callbackID overwrite it, while doSceneFirstDemo leaves it, so demo
	 * callbacks carry the last id that was set.
	 */
	private int Card_eventid = 0;	// カードが最後に行った処理のID
	/**
	 * Starts at NOTHING, so the first demo built is the single ring of radius 9 on ch[0].
	 */
	private int demomode = DEMOTYPE_NOTHING;
	// アニメーション中のカード枚数
	private int nb_movingcard = 0;	// 総数
	
	
	
	/**
	 * Every loop, the order permutation and the quicksave format assume exactly this many cards;
	 * the demo formulas also hard-code 21, the last position.
	 */
	public static final int NB_CARD = 22;
	/**
	 * Square root of 3 for the ROUND_DANCE case: (0, 4·RT3), (−6, −2·RT3) and (6, −2·RT3) lie 12
	 * apart pairwise, an equilateral triangle centred on the origin, and the even-position
	 * triangle is its point reflection.
	 */
	private static final float RT3 = 1.7320508f;

	// トランプタワー
	private static final float[][] pattern = {
										{-1.05f,1.4f,1.22f,0.0f,-73.0f,90.0f},
										{-0.35f,1.4f,1.22f,0.0f,73.0f,90.0f},
										{0.35f,1.4f,1.22f,0.0f,-73.0f,90.0f},
										{1.05f,1.4f,1.22f,0.0f,73.0f,90.0f},
										{0.00f,1.4f,2.44f,0.0f,0.0f,90.0f},

										{-1.05f, 0, 1.22f,  0.0f, -73.0f, 90.0f },
										{-0.35f, 0, 1.22f,  0.0f, 73.0f, 90.0f },
										{0.35f, 0, 1.22f,  0.0f, -73.0f, 90.0f },
										{1.05f, 0, 1.22f,  0.0f, 73.0f, 90.0f },
										{0.00f, 0, 2.44f,  0.0f, 0.0f, 90.0f },

										{-1.05f, -1.4f, 1.22f,  0.0f, -73.0f, 90.0f },
										{-0.35f, -1.4f, 1.22f,  0.0f, 73.0f, 90.0f },
										{0.35f, -1.4f, 1.22f,  0.0f, -73.0f, 90.0f },
										{1.05f, -1.4f, 1.22f,  0.0f, 73.0f, 90.0f },
										{0.00f, -1.4f, 2.44f,  0.0f, 0.0f, 90.0f },

										{0.00f,  1.05f, 3.66f,  -73.0f, 0.0f, 0.0f },
										{0.00f,  0.35f, 3.66f,  73.0f, 0.0f, 0.0f },
										{0.00f, -0.35f, 3.66f,  -73.0f, 0.0f, 0.0f },
										{0.00f, -1.05f, 3.66f,  73.0f, 0.0f, 0.0f },

										{0.00f,  0.0f, 4.88f,  0.0f,	0.0f, 0.0f },
										{0.00f,  0.35f, 6.10f,  -73.0f, 0.0f, 0.0f },
										{0.00f, -0.35f, 6.10f,  73.0f, 0.0f, 0.0f },
	}; 
	/**
	 * Rows of {x, y, z, rotX, rotY, rotZ}, read by position in the PAIR_OF_RING case; rows come in
	 * pairs mirrored in x, and the table needs at least NB_CARD rows.
	 */
	private static final float[][] pattern2 = {
											{0.9140f,6.0617f,0f,90,210,0},
											{-0.9140f,6.0617f,0f,90,-210,0},
											{2.82843f,6.656854f,0,90,180,0},
											{-2.82843f,6.656854f,0,90,180,0},
											{4.742f,6.0617f,0,90,150,0},
											{-4.742f,6.0617f,0,90,-150,0},
											{6.0617f,4.742f,0,90,120,0},
											{-6.0617f,4.742f,0,90,-120,0},
											{6.656854f,2.82843f,0,90,90,0},
											{-6.656854f,2.82843f,0,90,-90,0},
											{6.0617f,0.914f,0,90,60,0},
											{-6.0617f,0.914f,0,90,-60,0},
											{4.9497f,-0.7071f,0,90,45,0},
											{-4.9497f,-0.7071f,0,90,-45,0},
											{3.5355f,-2.12132f,0,90,45,0},
											{-3.5355f,-2.12132f,0,90,-45,0},
											{2.12132f,-3.5355f,0,90,45,0},
											{-2.12132f,-3.5355f,0,90,-45,0},
											{0.9141f,-4.92867f,0,90,60,0},
											{-0.9141f,-4.92867f,0,90,-60,0},
											{0.2071f,-6.6093f,0,90,78.2377f,0},
											{-0.2071f,-6.6093f,0,90,-78.2377f,0},
										};

	/**
	 * Looks up by card index, which the constructor makes equal to Card.no, not by position.
	 */
	public Card getCard(int no) { 
		return cards[no]; 
	} 
	
	/**
	 * Looks up by position: ordr goes through order first.
	 */
	public Card getCardWithOrder(int ordr) { 
		return cards[order[ordr]];
	}
	
	/**
	 * Holds a card number (Card.no), not a position; -1 means nothing is held, and the next
	 * shuffleWithFinger step that hits a card grabs it.
	 */
	private int holding_card;			// 現在保持している札の番号
	private float finger_pos_x;
	private float finger_pos_y;
	/**
	 * Finger point at the last shuffleWithFinger step that saw movement; the drag vector is
	 * finger_pos minus this.
	 */
	private float finger_recent_x;		// ちょっと前の指
	private float finger_recent_y;
	/**
	 * Offset from the finger to the held card, taken when it is grabbed, so the card keeps that
	 * offset instead of jumping its centre onto the finger.
	 */
	private float finger_gap_x;
	private float finger_gap_y;
	/**
	 * Gates shuffleMovedFinger and shuffleWithFinger; blastShuffle, trackballShuffle and
	 * shakeShuffle clear it, so any of them ends a finger drag.
	 */
	private boolean is_exist_finger;	// シャッフル時に指が有るか

    /**
     * lookingCard is a position, as in every scene method (cards[order[lookingCard]]).
     */
    public Card getLookingCard() { return lookingCard < 0 ? null : cards[order[lookingCard]]; } 
	
    /**
     * Screen position of the index image bone for spread slot idx, placed by doSceneHexagram.
     */
    public float[] getSpreadIndexPosition(int idx) { return idx_imgpos[idx].getScreenPosition(); } 
    public int getSpreadIndexResourceID(int idx) { return idx_rscID[idx]; } 
    
    /**
     * Applies one filter mode to all NB_CARD cards, in card index order.
     */
    public void setTextureFiltermode(int mode) { 
		for (int cno = 0; cno < NB_CARD; cno++) {
			cards[cno].setTextureFilterMode(mode);
		}
    }
	
	/**
	 * Moves the entry at position src to dest and shifts the entries between by one toward src, so
	 * order stays a permutation. With order [a,b,c,d], setIndex(3,1) steps with m = −1 and gives
	 * [a,d,b,c]; setIndex(0,2) gives [b,c,a,d]. Both positions must lie in 0..NB_CARD−1.
	 */
	public void setIndex(int src,int dest) {
		if (src==dest) return;

		int m= src<dest ? 1 : -1;
		int buff = order[src];

		for (int i = src; i!=dest; i+=m) {
			order[i] = order[i+m];
		}
		order[dest] = buff;
	}

    /**
     * Acts only while shuffling: it rebuilds zero's child list in position order, position 0
     * first. Outside the shuffle, positions change without touching zero's children.
     */
    private void resetDrawingOrder() {
	    if (is_shuffling) {
			zero.clearChild();
			for (int i = 0; i < NB_CARD; i++) {
				zero.addChild(cards[order[i]]);
			}
	    } 
    }
	
    /**
     * Exchanges the card indices at positions c1 and c2 with three XORs instead of a temporary.
     */
    public void swapIndex(int c1,int c2) {
		order[c1] = order[c1]^order[c2];
		order[c2] = order[c1]^order[c2];
		order[c1] = order[c1]^order[c2];
    }

	// CG管理用
	private Card[] cards = null;							// カードのCGリスト
	/**
	 * order[position] = card index; it starts as the identity and must stay a permutation of
	 * 0..NB_CARD−1, since every position lookup goes through it.
	 */
	private int[] order = null;								// カードの描画順序と位置に使われる
	/**
	 * Indexed by card index; each card's isPlaying() from the previous process() call, so a change
	 * between calls is seen as a start or a stop.
	 */
	private boolean[] is_moving = null;						// カードが移動中か(コールバック取得用)

	/**
	 * Previous frame's "some card is playing"; process() uses it to fire the all-cards callbacks
	 * once per change, and doScenePickUpCard and doSceneUpsideDown refuse to start while it is
	 * true.
	 */
	private boolean is_all_moving = false;			// いずれかのカードがアニメーション中か(コールバック取得用)
	/**
	 * When true, process() also runs didMoveAllCards() at the moment all cards stop; only the WAVE
	 * demo case sets it, and most other scene methods clear it.
	 */
	private boolean is_self_lieten = false;		// 自分で終了を聞くかどうかのフラグ

	/**
	 * CardControllerの初期化
	 */
	public CardController() {

		// マトリクス確保用ボーン達
		for (int i = 0; i < ch.length; i++) {
			// Nine holder bones; ch[4] and ch[5] become children of ch[3], and process() and
			// draw() call ch[0..3] and ch[6..8] but never those two directly.
			ch[i] = new CardHolder(i);
		}
		ch[3].addChild(ch[4]);
		ch[3].addChild(ch[5]);

		
		// カードの祖形生成
		order	= new int[NB_CARD];
		// Every per-card array is sized NB_CARD and indexed by card index, except order, which is
		// indexed by position.
		cards	= new Card[NB_CARD];
		is_moving	= new boolean[NB_CARD];
		shufmot = new ShuffleMotion[NB_CARD];

		idx_imgpos = new Bone[NB_CARD];
		idx_rscID = new int[NB_CARD];
		
		for (int i = 0; i < NB_CARD; i++) {
			// Each card starts at (0, 0, 0.5), turned 180 on the y axis at unit scale, with its
			// position equal to its index.
			cards[i] = new Card();
			cards[i].no = i;
			
			cards[i].setModel(i);
			cards[i].setPosition(0.0f, 0.0f, 0.5f);
			cards[i].setRotation(0.0f, 180.0f, 0.0f);
			cards[i].setScale(1.f, 1.f, 1.f);
			order[i] = i;
			
			// 後々スプレッド画像を表示する為の座標
			idx_imgpos[i] = new Bone();
			// Marks the slot as having no index image, so draw() skips it until a spread assigns
			// one.
			idx_rscID[i] = -1;
			
			// 初期値のマトリクスを持つ親カードの所有
			zero.addChild(cards[i]);
			is_moving[i] = false;
			// One ShuffleMotion per card, reused for every shuffle; startShuffle attaches it to
			// the card.
			shufmot[i] = new ShuffleMotion();
		}	
		
	}

	
	/**
	 * Chooses the drawing path in draw() and enables resetDrawingOrder(); set by startShuffle and
	 * cleared by endShuffle.
	 */
	private boolean is_shuffling = false;
	/**
	 * カード入れ替え開始時に呼ぶ
	 */
	public void startShuffle() {
		// Must run before the shuffle input methods: it makes each card's own ShuffleMotion its
		// position motion, seeded at the card's current position with velocity cleared, gives
		// rotation a NullMotion, and starts the card, so later addVelocity calls push a motion the
		// card is playing.
		for(int i=0;i<NB_CARD;i++){
			shufmot[i].clearVelocity();
			cards[i].setNextMotion(Motion.POSITION, shufmot[i]);
			cards[i].setNextMotion(Motion.ROTATION, new NullMotion());
			shufmot[i].setPosition(cards[i].getPosition());
			cards[i].play();
		}
		is_shuffling = true;
		
	}

	/**
	 * カード入れ替え終了時に呼ぶ
	 */
	public void endShuffle() {
		is_shuffling = false;
	}
	
	Card getLookingCard;
	int getLookingCardNumber;

	// カードの初期撹拌設定
	public void blastShuffle() {
		// A blast ends any finger drag.
		is_exist_finger = false;
		for (int i = 0; i < NB_CARD; i++) {
			float[] p = cards[i].getPosition();
			shufmot[i].clearVelocity();
			// Friction goes through order while velocity uses the card index directly; since order
			// is a permutation, over the whole loop every card's motion still gets 0.95.
			shufmot[order[i]].setFrictionalForce(0.95f);
			
			// Cards inside the square |x| < 1, |y| < 1 get a random kick of −0.5..0.5 per axis;
			// cards outside are pulled back at 0.4 of their offset, so a card at (5, −2) gets (−2,
			// 0.8).
			if (p[0]<1.f&&p[1]<1.f&&p[0]>-1.f&&p[1]>-1.f) {
				shufmot[i].addVelocity((float) Math.random() - 0.5f,
						(float) Math.random() - 0.5f);
			} else {
				shufmot[i].addVelocity(-p[0] * 0.4f, -p[1] * 0.4f);
			}
			
			// Spin of magnitude 0.5..1.5 with a random sign.
			shufmot[i].addRotationVelocity((Math.random() > 0.5 ? 1 : -1)
					* (float) (Math.random() + 0.5));
		}
	}

	/**
	 * ボール型インターフェースの移動量を与えてカードを撹拌する
	 */
	public void trackballShuffle(float dx, float dy) {
		// dy is scaled by 1/32 here, and both inputs are made non-negative inside the loop (only
		// the first pass changes them), so only the size of the trackball motion matters, not its
		// direction.
		dy = dy / 32f;
		is_exist_finger = false;
		
		for (int i = 0; i < NB_CARD; i++) {
			if (dx < 0) dx = -dx;
			if (dy < 0) dy = -dy;
			float bias = 0f;
			float[] pos = cards[i].getPosition();

			// At exactly the origin both position terms below vanish, so such a card gets a y bias
			// of 0.1..0.3 to get it moving.
			if (pos[0] == 0 && pos[1] == 0) {
				bias = (float) (Math.random() + 0.5) / 5f;
			}
			// Weight falls with squared distance: 5 at the centre, 2.5 at (3, 4), and negative
			// beyond a radius of √50 ≈ 7.07, where the dy term pushes outward instead of inward.
			float weight = (50f - (pos[0] * pos[0] + pos[1] * pos[1])) / 10f;
			// As in blastShuffle, friction set through order covers every card over the full loop.
			shufmot[order[i]].setFrictionalForce(ShuffleMotion.FRICFORCE_SCROLL);
			// The dx part, (y, −x) with a fresh random factor per axis, points roughly around the
			// origin; the dy part, −weight·dy·(x, y), points toward the centre; the sum is divided
			// by 4.
			shufmot[i].addVelocity((pos[1] * dx * (float) Math.random() - weight*dy * pos[0]) / 4.f,
					(-pos[0] * dx * (float) Math.random() - weight*dy * pos[1]) / 4.f + bias);
			// Spin of 0.2..0.49, always in the same direction.
			shufmot[i]
					.addRotationVelocity((float) Math.random() / 3.5f + 0.2f);
		}
	}
	
	/**
	 * ユーザが画面を揺らす等の操作で発生したダメージを与えてカードを撹拌する
	 */
	public void shakeShuffle(float dx,float dy) {
		// A shake ends any finger drag.
		is_exist_finger = false;
		for (int i = 0; i < NB_CARD; i++) {
			// Friction set through order again covers every card over the loop.
			shufmot[order[i]].setFrictionalForce(ShuffleMotion.FRICFORCE_SHAKE);
			// Each axis gets a random share of a tenth of the shake, with the shake's sign: dx =
			// 20 gives 0..2.
			shufmot[i].addVelocity((float) Math.random()*dx/10f,
					(float) Math.random()*dy/10f);
			shufmot[i]
					.addRotationVelocity((Math.random() > 0.5 ? 1 : -1)
							* (float) (Math.random() + 0.5));
		}
	}
	
	/**
	 * Makes at most one change per call: it finds the first position i whose next card does not
	 * overlap it and moves card i down to sit just before the first later card it overlaps, or to
	 * the end if none does. With [a,b,c,d,...] where a overlaps only d, a lands at position 2:
	 * [b,c,a,d,...]. Positions whose next card overlaps are left as they are.
	 */
	public void shuffleIndex() {
		for (int i = 0; i < NB_CARD-1; i++) {
			int j = i + 1;
			while(j<NB_CARD && !cards[order[i]].isLappingOver(cards[order[j]])) { j++; }
			
			if (j > i + 1) {
				int tmp = order[i];
				for (int k = i + 1; k < j; k++) {
					order[k - 1] = order[k];
				}
				order[j - 1] = tmp;
				// Keeps zero's drawing list in step with the new order while shuffling.
				resetDrawingOrder();
				return;
			}
		}
	}
	
	/**
	 * 指先での撹拌開始
	 * @param pos
	 */
	public void shuffleDownFinger(float[] pos) {
		// Current and recent points both start at the touch, so shuffleWithFinger does nothing
		// until the finger moves.
		is_exist_finger = true;
		finger_pos_x = pos[0];
		finger_pos_y = pos[1];
		finger_recent_x = finger_pos_x;
		finger_recent_y = finger_pos_y;
		// Nothing is held until shuffleWithFinger hits a card.
		holding_card = -1;
	}
	
	/**
	 * 指先を離す
	 */
	public void shuffleUpFinger() {
		is_exist_finger = false;
		holding_card = -1;
	}
	
	/**
	 * 指先を動かす
	 * @param pos
	 */
	public void shuffleMovedFinger(float[] pos) {
		// Moves are ignored unless a finger is down, so a move after shuffleUpFinger or a blast
		// does not restart a drag.
		if (is_exist_finger) {
			finger_pos_x = pos[0];
			finger_pos_y = pos[1];
		}
	}
	
	/**
	 * 指先での撹拌
	 */
	public void shuffleWithFinger() {
		if (is_exist_finger) {
			// The drag vector is scaled to length at most 1: a move of (3, 4) becomes (0.6, 0.8),
			// and a move of (0.3, 0.4) stays as it is.
			float dir_x = finger_pos_x - finger_recent_x;
			float dir_y = finger_pos_y - finger_recent_y;
			float dis = (float)Math.sqrt(dir_x*dir_x+dir_y*dir_y);
			// Without movement nothing happens, not even grabbing a card, and the recent point
			// stays put.
			if (dis > 0) {
				dir_x /= dis;
				dir_y /= dis;
				if (dis > 1f) dis = 1f;
				dir_x*=dis;
				dir_y*=dis;
				// ベースとなるベクトルを求める
				float base_x = dir_x;
				float base_y = dir_y;
				finger_recent_x = finger_pos_x;
				finger_recent_y = finger_pos_y;

				// 当り判定と処理
				float ret_x = finger_pos_x;
				float ret_y = finger_pos_y;
				// Hit margin passed to isHitOnTable for every test in this step.
				float mx = 1f;
				// Position of the held card in order; −1 until the forward pass reaches it.
				int finger_start = -1;
				boolean enablerot = false;
				// Forward pass from position 0 upward.
				for (int i = 0; i < NB_CARD; i++) {
					// The held card is placed by setPosition at the finger plus the stored gap, at
					// z 0; it also turns on rotation for every card trailed after it.
					if (cards[order[i]].no==holding_card) {
						cards[order[i]].setPosition(finger_gap_x+ret_x, finger_gap_y+ret_y, 0f);
						enablerot = true;
						finger_start = i;
					} else if (cards[order[i]].isHitOnTable(ret_x, ret_y, mx)) {
						shufmot[order[i]].setFrictionalForce(ShuffleMotion.FRICFORCE_FINGER);
						float[] p = cards[order[i]].getPosition();
						// The first card hit while nothing is held becomes the held card;
						// finger_start is still −1 for it in this pass, so it is only placed from
						// the next step on.
						if (holding_card < 0){
							holding_card = cards[order[i]].no;
							finger_gap_x = p[0]-ret_x;
							finger_gap_y = p[1]-ret_y;
						}
						
						// Only cards after the held card's position are chained; each link gets
						// 0.8 of the previous vector, so lengths run at most 1, 0.8, 0.64 and so
						// on.
						if (finger_start>=0) {
							shufmot[order[i]].trailedBy(
									ret_x,ret_y,	//カーソルの位置
									dir_x,dir_y,	//方向と距離
									enablerot);
							// The next link aims at this card's position as read before the
							// trailedBy call.
							ret_x = p[0];
							ret_y = p[1];
							dir_x *= 0.8f;
							dir_y *= 0.8f;
						}
					}
				}
				// When the held card is not at position 0, a backward pass walks positions
				// finger_start−1 down to 0, starting again from the finger with the full vector
				// and a steeper 0.7 decay.
				if (finger_start>0) {
					dir_x = base_x;
					dir_y = base_y;
					ret_x = finger_pos_x;
					ret_y = finger_pos_y;
					int j = finger_start - 1;
					while(j >= 0) {
						if (cards[order[j]].isHitOnTable(ret_x, ret_y, mx)) {
							shufmot[order[j]].setFrictionalForce(ShuffleMotion.FRICFORCE_FINGER);
							float[] p = cards[order[j]].getPosition();
	
							shufmot[order[j]].trailedBy(
									ret_x,ret_y,
									dir_x, dir_y, //移動量
									enablerot
								);
							ret_x = p[0];
							ret_y = p[1];
							dir_x *= 0.7f;
							dir_y *= 0.7f;
						}
						j--;
					}
				}
			}
		}
	}

	/**
	 * カードのアニメーションを進め、移動の開始と終了を通知する
	 */
	public void process() {
		
		// Advances zero and the holder bones once per call; ch[4] and ch[5] are not called here
		// because the constructor hangs them under ch[3].
		zero.process();
		ch[0].process();
		ch[1].process();
		ch[2].process();
		ch[3].process();
		ch[6].process();
		ch[7].process();
		ch[8].process();

		boolean is_some_moving = false;
		
		for (int k = 0; k < NB_CARD; k++) {

			// True only when the card's playing state differs from the last call: a start or a
			// stop.
			boolean trig = cards[k].isPlaying() ^ is_moving[k]; 

			if (cards[k].isPlaying()) 
				is_some_moving = true;
			if (trig) {
				if (cards[k].isPlaying()) {
					// A start edge reports willMoveCard and a stop edge didMoveCard, both tagged
					// with the current Card_eventid.
					if (_listener!=null) _listener.willMoveCard(Card_eventid, cards[k]);
				} else {
					if (_listener!=null) _listener.didMoveCard(Card_eventid, cards[k]);
				}
			}
			// Stored per card index for the next comparison.
			is_moving[k] = cards[k].isPlaying();
		}
		// Same edge test over all cards: willMoveAllCards fires on the first frame any card plays
		// and didMoveAllCards on the first frame none does, once per change.
		boolean trg2 = is_all_moving ^ is_some_moving;
		
		if (trg2) {
			if (is_some_moving) {
				if (_listener!=null) _listener.willMoveAllCards(Card_eventid);
			} else {
				if (_listener!=null) _listener.didMoveAllCards(Card_eventid);
				// The internal follow-up runs after the external listener has been told.
				if (is_self_lieten) didMoveAllCards();
				
			}
		}
		is_all_moving = is_some_moving;
	}
	
	/**
	 * Upright state of the looked-at card when it was picked up; restored on return, which undoes
	 * any flip made while it was held.
	 */
	private boolean lookingCardIsNormal = true;
	/**
	 * A position, not a card number; −1 when no card is held up for viewing.
	 */
	private int lookingCard = -1;		//現在見ているカード
	/**
	 * Several demo cases and didMoveAllCards call it without a null check, so it must be assigned
	 * before the demos run.
	 */
	public TCamera objCam = null;
	/**
	 * OpenGLコンテキスト
	 * @param gl
	 * @param mvm
	 */
	public void draw(GL10 gl, float[] mvm) {
		// All drawing in this call sits between prologue and epilogue on card 0's model;
		// drawShadow goes through this same path.
		cards[0].model.prologue(gl);
		
		// スプレッド処理の「位置」だけ描画
		for (int i = 0; i < NB_CARD; i++) {
			// Only slots given an image resource have their bones drawn.
			if (idx_rscID[i]>=0) {
				idx_imgpos[i].drawTree(gl, mvm);
			}
		}
		
		// カード本体描画
		if (is_shuffling) 
			zero.drawTree(gl, mvm, order);
		else  {
			// Outside the shuffle, cards hang under zero or under a holder bone depending on the
			// last scene, so each tree is drawn; ch[4] and ch[5] are left out as children of
			// ch[3].
			zero.drawTree(gl, mvm);

			ch[0].drawTree(gl, mvm);
			ch[1].drawTree(gl, mvm);
			ch[2].drawTree(gl, mvm);
			ch[3].drawTree(gl, mvm);
			ch[6].drawTree(gl, mvm);
			ch[7].drawTree(gl, mvm);
			ch[8].drawTree(gl, mvm);
		}

		cards[0].model.epilogue(gl);
	}

	/**
	 * OpenGLコンテキスト(影用)
	 * @param gl
	 * @param mvm
	 */
	public void drawShadow(GL10 gl, float[] mvm) {
		
		// Shadow mode is a static switch on CardModel, on for one full draw and off again
		// afterwards.
		CardModel.setShadowMode(true);

		draw(gl, mvm);
		CardModel.setShadowMode(false);
	}

	/**
	 * 指定した位置の状態
	 * @param order
	 * @return
	 */
	boolean isNormalPosition(int order) {
		// The parameter shadows the field, hence this.order; the argument is a position.
		return cards[this.order[order]].isNormalPosition();
	}

	/**
	 * 全カードにフラッシュライト
	 * @param lev
	 * @param in_dulation
	 * @param out_dulation
	 */
	public void flashLightAllCards(float lev, long in_dulation, long out_dulation) {
		// Same flash parameters for every card, all started in this call.
		for (int i = 0; i < NB_CARD; i++) {
			cards[i].flashLight(lev, in_dulation, out_dulation);
		}
	}
	
	
	// デモモード
	public int getDemoMode() { return demomode; }
	
	/**
	 * 指定インデクスのカードが指定位置に有るか
	 * @param idx
	 * @param x
	 * @param y
	 * @param lim
	 * @return
	 */
	public boolean isHitCardWithIndex(int idx,float x,float y,float lim) {
		// idx is a position.
		return cards[order[idx]].isHit(x, y, lim);
	}
	/**
	 * 触っているカード番号を取得する。なければ-1
	 * @param x
	 * @param y
	 * @param lim
	 * @return
	 */
	public int getTouchedCardIndex(float x,float y,float lim) {
		// 元々選んでいるカードが有る
		if (lookingCard >= 0 && cards[order[lookingCard]].isHit(x, y, lim)) 
		{
			// A card already held up wins even when another card earlier in order is also under
			// the point; the result is a position.
			return lookingCard;
		} 
		// Otherwise the first hit in position order, from 0, is returned.
		for (int j = 0; j < NB_CARD; j++) {
			if (cards[order[j]].isHit(x, y, lim))
				return j;
		}
		return -1;
	}

	/**
	 * 	Sleep時のデモ
	 * @param listener
	 * @param interval
	 */
	public void doSceneFirstDemo(CardControllerEventListener listener,int interval) {
		// The held card is dropped from lookingCard without being animated back.
		lookingCard = -1;
		
	    nb_movingcard = 0;
	    // Only the WAVE case turns self-listening on again below.
	    is_self_lieten = false;
	   
		// 現在のデモモードに応じて次のデモを組み立て、デモモードを進める
		switch (demomode) {
		case DEMOTYPE_NOTHING:
		case DEMOTYPE_CUTTER:
	    	// Single ring of radius 9, all cards under ch[0].
	    	for(int i = 0;i<NB_CARD;i++) {
	    		KeyFrameMotion kmpos = new KeyFrameMotion(1);
	    		KeyFrameMotion kmrot = new KeyFrameMotion(1);
	    		// Integer division happens before the float conversion, so angles step in whole
	    		// degrees: position 1 gets 16, position 21 gets 343.
	    		float ang = 360*i/NB_CARD;
	    		// x uses the sine and z the sine shifted by 90, a cosine, so each key lies on a
	    		// circle of radius 9 in the x-z plane; angle 0 gives (0, 0, 9).
	    		kmpos.setKey(0, ExtMath.sin((int)ang)*9f, 0, ExtMath.sin(((int)ang+90)%360)* 9f);
	    		kmpos.setNextKeyTime(0, 1500);
	    		kmpos.setNextCurveParameter(0, 0, 0);
	    		cards[order[i]].setNextMotion(Motion.POSITION,kmpos);
	    		
	    		// y turns each card by its angle, and z keeps it upright (0) or reversed (180).
	    		kmrot.setKey(0, 0, ang, cards[order[i]].isNormalPosition()?0:180);
	    		kmrot.setNextKeyTime(0, 1500);
	    		kmrot.setNextCurveParameter(0, 0, 0);
	    		cards[order[i]].setNextMotion(Motion.ROTATION,kmrot);
	
	    		// The stagger runs backward: position 21 switches parent at delay 0 and position 0
	    		// at 21·interval; each play starts one unit after its parent switch.
	    		cards[order[i]].setNextParentBone(ch[0],interval*(21-i));
	    		cards[order[i]].play(Motion.POSITION,interval*(21-i)+1);
	    		cards[order[i]].play(Motion.ROTATION,interval*(21-i)+1);
	    		nb_movingcard++;
	    	}
	    	objCam.setNextCameraAngle(TCamera.CAMERA_DEMO,2000,100,0,objCam);
	    	demomode = DEMOTYPE_A_RING;
			break;
		case DEMOTYPE_A_RING:
	    	for(int i = 0;i<NB_CARD;i++) {
	    		KeyFrameMotion kmpos = new KeyFrameMotion(1);
	    		KeyFrameMotion kmrot = new KeyFrameMotion(1);
	    		float ang = 360*i/NB_CARD;
	    		// Same circle at radius 8 with a different curve parameter.
	    		kmpos.setKey(0, ExtMath.sin((int)ang)*8f, 0, ExtMath.sin(((int)ang+90)%360)* 8f);
	    		kmpos.setNextKeyTime(0, 1500);
	    		kmpos.setNextCurveParameter(0, 1, 0);
	    		cards[order[i]].setNextMotion(Motion.POSITION,kmpos);
	    		
	    		kmrot.setKey(0, 0, ang, cards[order[i]].isNormalPosition()?0:180);
	    		kmrot.setNextKeyTime(0, 1500);
	    		kmrot.setNextCurveParameter(0, 1, 0);
	    		cards[order[i]].setNextMotion(Motion.ROTATION,kmrot);
	
	    		// Position parity splits the ring between ch[0] and ch[1].
	    		cards[order[i]].setNextParentBone(ch[i%2],interval*(21-i));
	    		cards[order[i]].play(Motion.POSITION,interval*(21-i)+1);
	    		cards[order[i]].play(Motion.ROTATION,interval*(21-i)+1);
	    		nb_movingcard++;
	    	}
	    	objCam.setNextCameraAngle(TCamera.CAMERA_DEMO,2000,100,0,objCam);
	    	demomode = DEMOTYPE_PAIR_OF_RING;
			break;
		case DEMOTYPE_PAIR_OF_RING:
	    	for(int i = 0;i<NB_CARD;i++) {
	    		// Three keys looping 0→1→2→0 with legs of 333, 166 and 500, so one cycle takes
	    		// 999. Each key rescales the pattern2 row: row 0, (0.914, 6.0617), gives keys
	    		// (0.640, 8.743), (0.548, 10.849) and (1.005, 6.940).
	    		KeyFrameMotion kmpos = new KeyFrameMotion(3);
	    		KeyFrameMotion kmrot = new KeyFrameMotion(1);
	    		kmpos.setKey(0, pattern2[i][0]*0.7f, pattern2[i][1]*0.7f+4.5f, pattern2[i][2]);
	    		kmpos.setKey(1, pattern2[i][0]*0.6f, pattern2[i][1]*0.8f+6f, pattern2[i][2]);
	    		kmpos.setKey(2, pattern2[i][0]*1.1f, pattern2[i][1]*0.65f+3f, pattern2[i][2]);
	    		kmpos.setNextKey(0,1);
	    		kmpos.setNextKey(1,2);
	    		kmpos.setNextKey(2,0);
	    		kmpos.setNextKeyTime(0, 333);
	    		kmpos.setNextKeyTime(1, 166);
	    		kmpos.setNextKeyTime(2, 500);
	    		for (int j=0;j<3;j++) {
	    			kmpos.setNextCurveParameter(j, 0, 0);
	    		}
	    		cards[order[i]].setNextMotion(Motion.POSITION,kmpos);
	    		
	    		kmrot.setKey(0, pattern2[i][3],pattern2[i][4],pattern2[i][5]);
	    		kmrot.setNextKeyTime(0, 333);
	    		kmrot.setNextCurveParameter(0, 0, 0);
	    		cards[order[i]].setNextMotion(Motion.ROTATION,kmrot);
	    		// All cards hang under ch[3] at once, with no stagger.
	    		cards[order[i]].setNextParentBone(ch[3],0);
	    	}
	    	// All motions are set before any play starts, so the cards start together after a
	    	// delay of 1.
	    	for(int i = 0;i<NB_CARD;i++) {
	    		cards[order[i]].play(Motion.POSITION,1);
	    		cards[order[i]].play(Motion.ROTATION,1);
	    		nb_movingcard++;
	    	}
	    	if (objCam!=null) objCam.setNextCameraAngle(TCamera.CAMERA_DEMO2,2000,100,0,objCam);
	    	demomode = DEMOTYPE_HEART;
			break;
		case DEMOTYPE_CONCENTRIC_CIRCLE:
	    	for(int i = 0;i<NB_CARD;i++) {
	    		int p = i%2;
	    		// Two keys, radius 1 then radius 3, with only 0→1 linked.
	    		KeyFrameMotion kmpos = new KeyFrameMotion(2);
	    		KeyFrameMotion kmrot = new KeyFrameMotion(1);
	    		float ang = 360*i/NB_CARD;
	    		kmpos.setKey(0, ExtMath.sin((int)ang)*1f, 0, ExtMath.sin(((int)ang+90)%360)* 1f);
	    		kmpos.setKey(1, ExtMath.sin((int)ang)*3f, 0, ExtMath.sin(((int)ang+90)%360) * 3f);
	    		kmpos.setNextKey(0,1);
	    		kmpos.setNextKeyTime(0, 750);
	    		kmpos.setNextKeyTime(1, 1500);
	    		kmpos.setNextCurveParameter(0, 2, 0);
	    		kmpos.setNextCurveParameter(1, 0, 1);
	    		cards[order[i]].setNextMotion(Motion.POSITION,kmpos);
	    		
	    		kmrot.setKey(0, 0, ang, cards[order[i]].isNormalPosition()?0:180);
	    		kmrot.setNextKeyTime(0, 750);
	    		kmrot.setNextCurveParameter(0, 0, 0);
	    		cards[order[i]].setNextMotion(Motion.ROTATION,kmrot);
	    		// Parity picks ch[4] or ch[5], the two holders under ch[3].
	    		cards[order[i]].setNextParentBone(ch[p+4],interval*(21-i));
	    		cards[order[i]].play(Motion.POSITION,interval*(21-i)+1);
	    		cards[order[i]].play(Motion.ROTATION,interval*(21-i)+1);
	    		nb_movingcard++;
	    	}
	    	if (objCam!=null) objCam.setNextCameraAngle(TCamera.CAMERA_DEMO2,2000,100,0,objCam);
	    	demomode = DEMOTYPE_PAIR_OF_WHEEL;
			break;
		case DEMOTYPE_PAIR_OF_WHEEL:
	    	for(int i = 0;i<NB_CARD;i++) {
	    		KeyFrameMotion kmpos = new KeyFrameMotion(1);
	    		KeyFrameMotion kmrot = new KeyFrameMotion(1);
	    		// The angle makes three turns over the 22 cards: position 1 gets 49 (1080/22
	    		// truncated) and position 8 gets 392 % 360 = 32.
	    		float ang = 1080*i/NB_CARD % 360f;
	    		// Height rises 0.8 per position, from 1 to 17.8, and x is negated, so the keys
	    		// wind upward as a helix of radius 6.
	    		kmpos.setKey(0, -ExtMath.sin((int)ang)*6f, 1f+i*0.8f, ExtMath.sin(((int)ang+90)%360)* 6f);
	    		kmpos.setNextKeyTime(0, 1500);
	    		kmpos.setNextCurveParameter(0, 0, 0);
	    		cards[order[i]].setNextMotion(Motion.POSITION,kmpos);
	    		
	    		kmrot.setKey(0, 0, -ang, cards[order[i]].isNormalPosition()?80:260);
	    		kmrot.setNextKeyTime(0, 2000);
	    		kmrot.setNextCurveParameter(0, 1, 0);
	    		cards[order[i]].setNextMotion(Motion.ROTATION,kmrot);
	    		
	    		// The stagger runs forward: position i switches parent at 3·interval·i.
	    		cards[order[i]].setNextParentBone(ch[2],3*interval*i);
	    		cards[order[i]].play(Motion.POSITION,1+3*interval*i);
	    		cards[order[i]].play(Motion.ROTATION,1+3*interval*i);
	    		nb_movingcard++;
	    	}
	    	if (objCam!=null) objCam.setNextCameraAngle(TCamera.CAMERA_DEMO,2000,100,0,objCam);
	    	demomode = DEMOTYPE_A_SPIRAL;
			break;
		case DEMOTYPE_A_SPIRAL:
	    	for(int i = 0;i<NB_CARD;i++) {
	    		KeyFrameMotion kmpos = new KeyFrameMotion(1);
	    		KeyFrameMotion kmrot = new KeyFrameMotion(1);
	    		// Pairs share a base angle and the odd card sits opposite: positions 2 and 3 get
	    		// 32 and 212 (720/22 truncated, plus 180).
	    		float ang = (((i-i%2)*360/NB_CARD) + (i%2>0?180:0)) % 360f;
	    		kmpos.setKey(0, -ExtMath.sin((int)ang)*6f, 1f+i*0.6f, ExtMath.sin(((int)ang+90)%360)* 6f);
	    		kmpos.setNextKeyTime(0, 1500);
	    		kmpos.setNextCurveParameter(0, 0, 0);
	    		cards[order[i]].setNextMotion(Motion.POSITION,kmpos);
	    		
	    		kmrot.setKey(0, 0, -ang, cards[order[i]].isNormalPosition()?70:250);
	    		kmrot.setNextKeyTime(0, 2000);
	    		kmrot.setNextCurveParameter(0, 1, 0);
	    		cards[order[i]].setNextMotion(Motion.ROTATION,kmrot);
	    		
	    		cards[order[i]].setNextParentBone(ch[2],3*interval*i);
	    		cards[order[i]].play(Motion.POSITION,1+3*interval*i);
	    		cards[order[i]].play(Motion.ROTATION,1+3*interval*i);
	    		nb_movingcard++;
	    	}
	    	if (objCam!=null) objCam.setNextCameraAngle(TCamera.CAMERA_DEMO2,2000,100,0,objCam);
	    	demomode = DEMOTYPE_PAIR_OF_SPIRAL;
			break;
		case DEMOTYPE_PAIR_OF_SPIRAL:
	    	for(int i = 0;i<NB_CARD;i++) {
	    		KeyFrameMotion kmpos = new KeyFrameMotion(1);
	    		KeyFrameMotion kmrot = new KeyFrameMotion(1);
	    		float sgn = (i%2>0)?1:-1;
	    		// Odd positions step forward from their pair's base angle, even ones backward from
	    		// 90; the result is doubled and brought into 0..359. Position 4: −65 + 90 = 25,
	    		// doubled to 50; position 5: 65, doubled to 130.
	    		float ang = sgn>0 ? (i-i%2)*360/NB_CARD : -(i-i%2)*360/NB_CARD+90;
	    		ang = (ang * 2)%360;
	    		if (ang<0) ang+=360;
	    		
	    		kmpos.setKey(0, -ExtMath.sin((int)ang)*4f, 1f+i*0.6f, ExtMath.sin(((int)ang+90)%360)* 4f);
	    		kmpos.setNextKeyTime(0, 1500);
	    		kmpos.setNextCurveParameter(0, 0, 0);
	    		cards[order[i]].setNextMotion(Motion.POSITION,kmpos);
	    		
	    		// sgn also flips the z tilt, so the two spirals lean opposite ways.
	    		kmrot.setKey(0, 0, -ang, cards[order[i]].isNormalPosition()?80*sgn:260*sgn);
	    		kmrot.setNextKeyTime(0, 1000);
	    		kmrot.setNextCurveParameter(0, 1, 0);
	    		cards[order[i]].setNextMotion(Motion.ROTATION,kmrot);
	
	    		// Odd positions hang under ch[8], even ones under ch[2].
	    		cards[order[i]].setNextParentBone(ch[(i%2>0)?8:2],3*interval*i);
	    		cards[order[i]].play(Motion.POSITION,1+3*interval*i);
	    		cards[order[i]].play(Motion.ROTATION,1+3*interval*i);
	    		nb_movingcard++;
	    	}
	    	if (objCam!=null) objCam.setNextCameraAngle(TCamera.CAMERA_DEMO,2000,100,0,objCam);
	    	demomode = DEMOTYPE_CROSS_SPIRAL;
			break;
		case DEMOTYPE_CROSS_SPIRAL:
	    	for(int i = 0;i<NB_CARD;i++) {
	    		KeyFrameMotion kmpos = new KeyFrameMotion(1);
	    		KeyFrameMotion kmrot = new KeyFrameMotion(1);
	    		// Each position takes its row of the fixed pattern table of position and rotation,
	    		// in tiers with z rising from 1.22 to 6.10; the table needs at least NB_CARD rows.
	    		kmpos.setKey(0, pattern[i][0],pattern[i][1],pattern[i][2]);
	    		kmpos.setNextKeyTime(0, 1500);
	    		kmpos.setNextCurveParameter(0, 0.5f, 0);
	    		cards[order[i]].setNextMotion(Motion.POSITION,kmpos);
	    		
	    		kmrot.setKey(0, pattern[i][3],pattern[i][4],pattern[i][5]);
	    		kmrot.setNextKeyTime(0, 1000);
	    		kmrot.setNextCurveParameter(0, 0.5f, 0);
	    		cards[order[i]].setNextMotion(Motion.ROTATION,kmrot);
	    		// Long stagger of 9·interval per position, under zero.
	    		cards[order[i]].setNextParentBone(zero,9*interval*i);
	    		cards[order[i]].play(Motion.POSITION,1+9*interval*i);
	    		cards[order[i]].play(Motion.ROTATION,1+9*interval*i);
	    		nb_movingcard++;
	    	}
	    	objCam.setNextCameraAngle(TCamera.CAMERA_DEMO_NEAR,2000,100,0,objCam);
	    	demomode = DEMOTYPE_TOWER_OF_CARDS;
			break;
		case DEMOTYPE_TOWER_OF_CARDS:
	    	for(int i = 0;i<NB_CARD;i++) {
	    		KeyFrameMotion kmpos = new KeyFrameMotion(1);
	    		KeyFrameMotion kmrot = new KeyFrameMotion(1);
	    		float angy = 360*i/NB_CARD;
	    		// Circle in the x-y plane at z 0: radius 2.4 for even positions, 4.8 for odd ones.
	    		kmpos.setKey(0, ExtMath.sin((int)angy)*2.4f*(i%2+1), ExtMath.sin(((int)angy+90)%360)* 2.4f*(i%2+1), 0);
	    		kmpos.setNextKeyTime(0, 2000);
	    		kmpos.setNextCurveParameter(0, 0.5f, 0);
	    		cards[order[i]].setNextMotion(Motion.POSITION,kmpos);
	    		
	    		// Only z turns, by minus the angle, plus 180 when reversed.
	    		kmrot.setKey(0, 0, 0, cards[order[i]].isNormalPosition()?-angy:180-angy);
	    		kmrot.setNextKeyTime(0, 2000);
	    		kmrot.setNextCurveParameter(0, 0.5f, 0);
	    		cards[order[i]].setNextMotion(Motion.ROTATION,kmrot);
	    		// The stagger counts down from 2·interval·22 at position 0 to 2·interval at
	    		// position 21.
	    		cards[order[i]].setNextParentBone(ch[i%2],2*interval*(NB_CARD-i));
	    		cards[order[i]].play(Motion.POSITION,1+2*interval*(NB_CARD-i));
	    		cards[order[i]].play(Motion.ROTATION,1+2*interval*(NB_CARD-i));
	    		nb_movingcard++;
	    	}
	    	if (objCam!=null) objCam.setNextCameraAngle(TCamera.CAMERA_DEMO2,2000,100,0,objCam);
	    	demomode = DEMOTYPE_A_FLOWER;
			break;
		case DEMOTYPE_A_FLOWER:
	    	for(int i = 0;i<NB_CARD;i++) {
	    		KeyFrameMotion kmpos = new KeyFrameMotion(2);
	    		KeyFrameMotion kmrot = new KeyFrameMotion(2);
	    		float ang = 360*i/NB_CARD;
	    		// Even positions swing between radius 7 and 3, odd ones between 3 and 7, each leg
	    		// 1500, looping 0→1→0.
	    		float r1 = (i%2>0) ? 3f : 7f;
	    		float r2 = (i%2>0) ? 7f : 3f;
	    		kmpos.setKey(0, ExtMath.sin((int)ang)*r1, -1.7f, ExtMath.sin(((int)ang+90)%360)* r1);
	    		kmpos.setKey(1, ExtMath.sin((int)ang)*r2, -1.7f, ExtMath.sin(((int)ang+90)%360)* r2);
	    		kmpos.setNextKey(0, 1);
	    		kmpos.setNextKey(1, 0);
	    		kmpos.setNextKeyTime(0, 1500);
	    		kmpos.setNextKeyTime(1, 1500);
	    		kmpos.setNextCurveParameter(0, 0, 0);
	    		kmpos.setNextCurveParameter(1, 0, 0);
	    		cards[order[i]].setNextMotion(Motion.POSITION,kmpos);
	    		
	    		kmrot.setKey(0, 0, ang, cards[order[i]].isNormalPosition()?0:180);
	    		// Key 1 is the same heading plus 360 on y.
	    		kmrot.setKey(1, 0, ang+360, cards[order[i]].isNormalPosition()?0:180);
	    		kmrot.setNextKey(0, 1);
	    		kmrot.setNextKey(1, 0);
	    		kmrot.setNextKeyTime(0, 1500);
	    		kmrot.setNextKeyTime(1, 1500);
	    		kmrot.setNextCurveParameter(0, 0, 0);
	    		kmrot.setNextCurveParameter(1, 0, 0);
	    		cards[order[i]].setNextMotion(Motion.ROTATION,kmrot);
	    		// Odd positions start 3000 later, one full cycle, all under ch[3].
	    		cards[order[i]].setNextParentBone(ch[3],3000*(i%2));
	    	}
	    	for(int i = 0;i<NB_CARD;i++) {
	    		cards[order[i]].play(Motion.POSITION,3000*(i%2)+1);
	    		cards[order[i]].play(Motion.ROTATION,3000*(i%2)+1);
	    		nb_movingcard++;
	    	}
	    	objCam.setNextCameraAngle(TCamera.CAMERA_DEMO_NEAR,2000,100,0,objCam);
	    	demomode = DEMOTYPE_ROUND_DANCE;
			break;
		case DEMOTYPE_HEXAGRAM:
	    	for(int i = 0;i<NB_CARD;i++) {
	    		KeyFrameMotion kmpos = new KeyFrameMotion(3);
	    		KeyFrameMotion kmrot = new KeyFrameMotion(1);
	    		
	    		float angy = 360*i/NB_CARD;
	    		// Circle of radius 5 in the x-y plane; z rises from 0.01 to 3 and back in a loop
	    		// of 1000, 200 and 1000.
	    		kmpos.setKey(0, ExtMath.sin((int)angy)*5f, ExtMath.sin(((int)angy+90)%360)* 5f,0.01f);
	    		kmpos.setKey(1, ExtMath.sin((int)angy)*5f, ExtMath.sin(((int)angy+90)%360)* 5f,3f);
	    		kmpos.setKey(2, ExtMath.sin((int)angy)*5f, ExtMath.sin(((int)angy+90)%360)* 5f,0.01f);
	    		kmpos.setNextKey(0,1);
	    		kmpos.setNextKey(1,2);
	    		kmpos.setNextKey(2,0);
	    		kmpos.setNextKeyTime(0, 1000);
	    		kmpos.setNextKeyTime(1, 200);
	    		kmpos.setNextKeyTime(2, 1000);
	    		kmpos.setNextCurveParameter(0, 0, 0);
	    		kmpos.setNextCurveParameter(1, 0, 0);
	    		kmpos.setNextCurveParameter(2, 0, 0);
	    		cards[order[i]].setNextMotion(Motion.POSITION,kmpos);

	    		kmrot.setKey(0, 0, 0, cards[order[i]].isNormalPosition()?-angy:180-angy);
	    		kmrot.setNextKeyTime(0, 1500);
	    		kmrot.setNextCurveParameter(0, 1, 0);
	    		cards[order[i]].setNextMotion(Motion.ROTATION,kmrot);
	    	}
	    	for(int i = 0;i<NB_CARD;i++) {
	    		// Stagger of 100 per position, under zero.
	    		cards[order[i]].setNextParentBone(zero,i*100);
	    		cards[order[i]].play(Motion.POSITION,i*100+1);
	    		cards[order[i]].play(Motion.ROTATION,i*100+1);
	    		nb_movingcard++;
	    	}
	    	objCam.setNextCameraAngle(TCamera.CAMERA_DEMO2,2000,100,0,objCam);
	    	demomode = DEMOTYPE_WAVE;
			break;
		case DEMOTYPE_WAVE:
	    	for(int i = 0;i<NB_CARD;i++) {
	    		float ang = 360*i/NB_CARD;
	    		KeyFrameMotion kmpos = new KeyFrameMotion(2);
	    		KeyFrameMotion kmrot = new KeyFrameMotion(2);
	    		
	    		// Each card drops from height 20 on radius 3 to height 0 on radius 5.9 over 1000.
	    		kmpos.setKey(0, ExtMath.sin((int)ang)*3, 20f, ExtMath.sin(((int)ang+90)%360)* 3);
	    		kmpos.setKey(1, ExtMath.sin((int)ang)*5.9f, 0, ExtMath.sin(((int)ang+90)%360)* 5.9f);
	    		kmpos.setNextKey(0, 1);
	    		kmpos.setNextKeyTime(0, 1000);
	    		kmpos.setNextKeyTime(1, 600);
	    		kmpos.setNextCurveParameter(0, 0, 0);
	    		kmpos.setNextCurveParameter(1, 0, 2);
	    		cards[order[i]].setNextMotion(Motion.POSITION,kmpos);
	    		
	    		kmrot.setKey(0, 0, ang, cards[order[i]].isNormalPosition()?30:210);
	    		kmrot.setKey(1, 0, ang+15, cards[order[i]].isNormalPosition()?30:210);
	    		kmrot.setNextKeyTime(0, 1000);
	    		kmrot.setNextKeyTime(1, 600);
	    		kmrot.setNextCurveParameter(0, 0, 0);
	    		kmrot.setNextCurveParameter(1, 0, 0);
	    		cards[order[i]].setNextMotion(Motion.ROTATION,kmrot);
	

	    		// Stagger of 6·interval per position, under ch[7].
	    		cards[order[i]].setNextParentBone(ch[7],6*interval*i);
	    		cards[order[i]].play(Motion.POSITION,1+6*interval*i);
	    		cards[order[i]].play(Motion.ROTATION,1+6*interval*i);
	    		nb_movingcard++;
	    	}
	    	objCam.setNextCameraAngle(TCamera.CAMERA_DEMO,2000,100,0,objCam);
	    	demomode = DEMOTYPE_CUTTER;
	    	// With demomode already CUTTER, the stop of this scene makes didMoveAllCards() move
	    	// the camera to CAMERA_DEMO_NEAREST.
	    	is_self_lieten = true;
			break;
		case DEMOTYPE_ROUND_DANCE:
	    	for(int i = 0;i<NB_CARD;i++) {
	    		KeyFrameMotion kmpos = new KeyFrameMotion(3);
	    		KeyFrameMotion kmrot = new KeyFrameMotion(3);
	    		// Odd and even positions run the two opposite triangles, together a six-pointed
	    		// star; each leg takes 440, so one lap takes 1320.
	    		if (i%2!=0) {
	    			kmpos.setKey(0, 0,4*RT3,0);
	    			kmpos.setKey(1, -6,-2*RT3,0);
	    			kmpos.setKey(2, 6,-2*RT3,0);
	    		} else {
	    			kmpos.setKey(0, 0 ,-4*RT3,0);
	    			kmpos.setKey(1, 6  , 2*RT3,0);
	    			kmpos.setKey(2, -6 , 2*RT3,0);
	    		}
	    		kmpos.setNextKey(0, 1);
	    		kmpos.setNextKey(1, 2);
	    		kmpos.setNextKey(2, 0);

				// Rotation z follows the triangle keys: 0, −60, 60.
				kmrot.setKey(0, 0, 0,0);
	    		kmrot.setKey(1,0,0,-60);
				kmrot.setKey(2,0,0,60);
	    		for (int j=0;j<3;j++) {
	    			kmpos.setNextKeyTime(j, 440);
	    			kmpos.setNextCurveParameter(j, 0, 0);
	    			kmrot.setNextKeyTime(j, 440);
	    			kmrot.setNextCurveParameter(j, 1, 0);
	    		}
	    		kmrot.setNextKey(0, 1);
	    		kmrot.setNextKey(1, 2);
	    		kmrot.setNextKey(2, 0);

	    		cards[order[i]].setNextMotion(Motion.POSITION,kmpos);
	    		cards[order[i]].setNextMotion(Motion.ROTATION,kmrot);
	    	}
	    	for(int i = 0;i<NB_CARD;i++) {
	    		// The stagger counts down from 60·22 at position 0 to 60 at position 21, under
	    		// ch[6].
	    		cards[order[i]].setNextParentBone(ch[6],60*(NB_CARD-i));
	    		cards[order[i]].play(Motion.POSITION,60*(NB_CARD-i)+1);
	    		cards[order[i]].play(Motion.ROTATION,60*(NB_CARD-i)+1);
	    		nb_movingcard++;
	    	}
	    	if (objCam!=null) objCam.setNextCameraAngle(TCamera.CAMERA_DEMO,2000,100,0,objCam);
	    	demomode = DEMOTYPE_HEXAGRAM;
			break;
		case DEMOTYPE_HEART:
	    	for(int i = 0;i<NB_CARD;i++) {
	    		int p = i%2;
	    		KeyFrameMotion kmpos = new KeyFrameMotion(1);
	    		KeyFrameMotion kmrot = new KeyFrameMotion(1);
	    		float ang = 360*i/NB_CARD;
	    		// Even positions (p = 0) form a ring of radius 5 at height 0, odd ones a ring of
	    		// radius 15 at height 2.
	    		kmpos.setKey(0, ExtMath.sin((int)ang)*(10f*p+5f), p*2f, ExtMath.sin(((int)ang+90)%360)*(10f*p+5f));
	    		kmpos.setNextKeyTime(0, 1000);
	    		kmpos.setNextCurveParameter(0, 2, 3);
	    		cards[order[i]].setNextMotion(Motion.POSITION,kmpos);
	    		
	    		kmrot.setKey(0, 0, ang, cards[order[i]].isNormalPosition()?0:180);
	    		kmrot.setNextKeyTime(0, 1000);
	    		kmrot.setNextCurveParameter(0, 2, 3);
	    		cards[order[i]].setNextMotion(Motion.ROTATION,kmrot);
	
	    		// Even positions hang under ch[2], odd ones under ch[3].
	    		cards[order[i]].setNextParentBone(ch[p+2],interval*(21-i));
	    		cards[order[i]].play(Motion.POSITION,interval*(21-i)+1);
	    		cards[order[i]].play(Motion.ROTATION,interval*(21-i)+1);
	    		nb_movingcard++;
	    	}
	    	objCam.setNextCameraAngle(TCamera.CAMERA_DEMO,2000, 100,0,objCam);
	    	demomode = DEMOTYPE_CONCENTRIC_CIRCLE;
			break;
		// An unknown mode builds nothing and leaves demomode unchanged.
		default:
			break;
		
		
		}
	}
	/**
	 * 起動時にカードを積み上げる
	 * @param callbackID
	 * @param listener
	 */
	public void doSceneMakeStartup(int callbackID, CardControllerEventListener listener)
	{
		_listener = listener;
		is_self_lieten = false;
		Card_eventid = callbackID;
	    for(int i = 0;i<NB_CARD;i++) 
	    {
	    	KeyFrameMotion kmpos = new KeyFrameMotion(2);
	    	KeyFrameMotion kmrot = new KeyFrameMotion(1);
	
	    	kmrot.setKey(0, 0, 180, cards[order[i]].isNormalPosition()?0:180);
	    	kmrot.setNextKeyTime(0, 1000);
	    	kmrot.setNextCurveParameter(0, 0, 0);
	
	    	// Each card climbs to 1 + 0.6·position (1 for position 0, 13.6 for position 21), then
	    	// falls to z 0 in 500.
	    	kmpos.setKey(0, 0, 0, i*0.6f+ 1f);
	    	kmpos.setKey(1, 0, 0, 0);
	    	kmpos.setNextKey(0,1);
	    	kmpos.setNextKeyTime(0, 1000);
	    	kmpos.setNextKeyTime(1, 500);
	    	kmpos.setNextCurveParameter(0, 0, 0);
	    	kmpos.setNextCurveParameter(1, 0, 1);
	    	// 33 per position, so the last card starts 693 after the first.
	    	int interval = 33;
	    	cards[order[i]].setNextParentBone(zero,interval*i);
	    	cards[order[i]].setNextMotion(Motion.POSITION,kmpos);
	    	cards[order[i]].setNextMotion(Motion.ROTATION,kmrot);
	    	// Play starts one unit after the parent switch.
	    	cards[order[i]].play(Motion.POSITION,interval*i+1);
	    	cards[order[i]].play(Motion.ROTATION,interval*i+1);
	    	nb_movingcard++;
	    }
		
	}
	
	

	
	public void doSceneFinishedShuffle(int callbackID, CardControllerEventListener listener) {
		_listener = listener;
		is_self_lieten = false;
		Card_eventid = callbackID;

		for (int i = 0; i < NB_CARD; i++) {
			KeyFrameMotion kmpos = new KeyFrameMotion(1);
			KeyFrameMotion kmrot = new KeyFrameMotion(1);

				// p[5] is the z rotation; it is wrapped into −180..180 before the face-up choice.
				float[] p = cards[order[i]].getPosition();

				while(p[5]<-180) p[5] += 360f;
				while(p[5]>180) p[5] -= 360f;
				// The stack forms at (0, 5), position 0 highest at z 0.44 and position 21 lowest
				// at 0.02.
				kmpos.setKey(0, 0, 5f, 0.44f - i * 0.02f);				
				// The cast truncates toward zero, so cards within −90..90 (exclusive) settle at 0
				// and the others at ±180 on their own side: 100 gives 1 and 180, −95 gives −1 and
				// −180, 80 gives 0.
				switch ((int)(p[5]/90f)) {
				case -2:
				case -1:
					kmrot.setKey(0, 0, 180, -180f);
					break;
				case 1:
				case 2:
					kmrot.setKey(0, 0, 180, 180f);
					break;
				default:
					kmrot.setKey(0, 0, 180, 0f);
					break;
				}
			
			kmpos.setNextKeyTime(0, 1500);
			kmrot.setNextKeyTime(0, 1500);
			kmpos.setNextCurveParameter(0, 0, 0);
			kmrot.setNextCurveParameter(0, 0, 1);
			
			cards[order[i]].setNextMotion(Motion.POSITION, kmpos);
			cards[order[i]].setNextMotion(Motion.ROTATION, kmrot);
			// All cards start together after 750.
			cards[order[i]].play(Motion.POSITION,750);
			cards[order[i]].play(Motion.ROTATION,750);
			nb_movingcard++;
		}
	}

	/**
	 * pool[0] counts the cards gathered at the front of order; pool[1..3] are the sizes of the
	 * left, middle and right piles that follow in position order. doSceneDivide3 sets 0, 7, 8, 7,
	 * and docking or selection moves a pile's count into pool[0].
	 */
	private int[] pool = new int[4];
	/**
	 * カードを3つの山に分ける
	 * @param callbackID
	 * @param listener
	 */
	public void doSceneDivide3(int callbackID, CardControllerEventListener listener) {
		_listener = listener;
		is_self_lieten = false;
		Card_eventid = callbackID;
		pool[0] = 0;
		pool[1] = 7;
		pool[2] = 8;
		pool[3] = 7;
		// pile_x is the pile's X (-3, 0, 3) and lift_z its lift height (4, 2.8, 1.6); both advance
		// when j, the count inside the current pile, reaches that pile's size.
		float pile_x = -3f;
		float lift_z = 4f;
		// j counts cards in the current pile and k is the pile, 1 to 3.
		int j = 0, k = 1;
		for (int i = 0; i < NB_CARD; i++) 
		{
			KeyFrameMotion kmpos = new KeyFrameMotion(4);

			// Keys: lift from z 3 to the pile's lift height, hold, then drop to (pile_x, −2) at z
			// 0.14 − 0.02·j and end there.
			kmpos.setKey(0, 0, 2, 3f - 0.02f * j);
			kmpos.setKey(1, 0, 2, lift_z - 0.02f * j);
			kmpos.setKey(2, 0, 2, lift_z - 0.02f * j);
			kmpos.setKey(3, pile_x, -2, 0.14f - 0.02f * j);

			kmpos.setNextCurveParameter(0, 1, 1);
			kmpos.setNextCurveParameter(1, 3, 0);
			kmpos.setNextCurveParameter(2, 1, 1);
			kmpos.setNextCurveParameter(3, 2, 0);
			kmpos.setNextKey(0, 1);
			kmpos.setNextKey(1, 2);
			kmpos.setNextKey(2, 3);
			kmpos.setNextKey(3, KeyFrameMotion.END_OF_KEY);
			kmpos.setNextKeyTime(0, 1000);
			kmpos.setNextKeyTime(1, 1000);
			// The hold grows by pile, 0, 500 and 1000, so the piles land one after another.
			kmpos.setNextKeyTime(2, 500 * (k-1));
			kmpos.setNextKeyTime(3, 1000);

			nb_movingcard++;
			// After 7 cards the next pile starts at x 0 and lift 2.8, after 15 at x 3 and lift
			// 1.6; the three pile sizes must add up to NB_CARD, since pool has no slot after the
			// third.
			if (++j >= pool[k]) {
				lift_z -= 1.2f;
				pile_x += 3f;
				j = 0;
				k++;
			}

			// fixPosition runs before the new motions are set.
			cards[order[i]].fixPosition();
			cards[order[i]].setNextMotion(Motion.POSITION, kmpos);
			cards[order[i]].setNextMotion(Motion.ROTATION, new NullMotion());
			// play(1) starts both motions.
			cards[order[i]].play(1);
		}
		// Has an effect only while the shuffle flag is still set.
		resetDrawingOrder();
	}

	
	/**
	 * カードのドッキング(左：１　中：２　右：３)
	 * @param callbackID
	 * @param listener
	 * @param cardno
	 */
	public boolean doSceneDocking(int callbackID, CardControllerEventListener listener, int cardno) {
		// cardno is a position.
		float[] pos = cards[order[cardno]].getPosition();
		// Only cards in the pile row, y at or below −2, can be docked; otherwise false is returned
		// before any state changes.
		if (pos[1] > -2)  {  return false;  }
		
		_listener = listener;
		is_self_lieten = false;
		Card_eventid = callbackID;
		
		// The touched card's x picks the pile: below −2 left (1), above 2 right (3), otherwise
		// middle (2), matching the pile centres −3, 0 and 3.
		int pid = 2;
		if (pos[0] < -2) pid = 1;
		if (pos[0] >  2) pid = 3;
		// ed is the exclusive end of the group that position i falls in, and p is that group's
		// index; the while skips empty groups. With pool 0, 7, 8, 7, position 0 moves p to 1 with
		// ed 7, and position 7 moves it to 2 with ed 15.
		int ed = pool[0];
		int p = 0;
		int k = 0; 
		for (int i = 0; i < NB_CARD; i++) 
		{
			while (i + 1 > ed) ed += pool[++p];
			
			// Cards of the chosen pile rise to (0, 2) and move, keeping their order, to positions
			// 0, 1, 2 and so on; setIndex(i, k) with k ≤ i only shifts positions below i, so the
			// walk over later positions stays in step.
			if (p == pid) {
				KeyFrameMotion kmpos = new KeyFrameMotion(1);
				kmpos.setKey(0, 0, 2, 0.22f - i * 0.01f);
				kmpos.setNextKeyTime(0, 750);
				kmpos.setNextCurveParameter(0, 2, 0.5f);
				cards[order[i]].setNextMotion(Motion.POSITION, kmpos);
				cards[order[i]].play(Motion.POSITION, 1);
				nb_movingcard++;
				setIndex(i, k++);
			} 
		}
		// Docking the middle pile from 0, 7, 8, 7 leaves positions 0..7 as the gathered stack and
		// pool 8, 7, 0, 7.
		pool[0] += pool[pid];
		pool[pid] = 0;
		
		_listener = listener;
		resetDrawingOrder();
		return true;
	}

	/**
	 * カードの選択(左：１　中：２　右：３)
	 * @param callbackID
	 * @param listener
	 * @param cardno
	 */
	public boolean doSceneSelectCardsFrom3(int callbackID, CardControllerEventListener listener, int cardno) {
		// Unlike docking, a card at any position is accepted.
		float[] pos = cards[order[cardno]].getPosition();
		
		_listener = listener;
		is_self_lieten = false;
		Card_eventid = callbackID;
		
		int pid = 2;
		if (pos[0] < -2) pid = 1;
		if (pos[0] >  2) pid = 3;
		int ed = pool[0];
		int p = 0;
		int k = 0;
		// Delays are kept per card index, since setIndex reorders positions during the loop and a
		// position index could point at another card by play time.
		long[] delays = new long[NB_CARD];
		for (int i = 0; i < NB_CARD; i++) 
		{
			while (i + 1 > ed) ed += pool[++p];
			
			KeyFrameMotion kmpos = new KeyFrameMotion(1);
			// The chosen pile goes to (0, 0) after 500 and to the front positions; the others
			// slide to y −5 at once over 2000.
			if (p == pid) {
				kmpos.setKey(0, 0, 0, 0.22f - i * 0.01f);
				kmpos.setNextKeyTime(0, 1000);
				kmpos.setNextCurveParameter(0, 0, 0.5f);
				cards[order[i]].setNextMotion(Motion.POSITION, kmpos);
				delays[order[i]] = 500;
				nb_movingcard++;
				setIndex(i, k++);
			} else {
				kmpos.setKey(0, 0, -5f, 0.22f - i * 0.01f);
				kmpos.setNextKeyTime(0, 2000);
				kmpos.setNextCurveParameter(0, 0, 0);
				cards[order[i]].setNextMotion(Motion.POSITION, kmpos);
				delays[order[i]] = 0;
				nb_movingcard++;
			}
		}
		// Play starts only after every motion is set.
		for (int i = 0; i < NB_CARD; i++) cards[order[i]].play(Motion.POSITION, delays[order[i]]);
		pool[0] += pool[pid];
		pool[pid] = 0;
		
		_listener = listener;
		resetDrawingOrder();
		return true;
	}

	/**
	 * 先頭のカードを浮かせて立てる
	 * @param callbackID
	 * @param listener
	 */
    public void doSceneGetResult4Felica(int callbackID, CardControllerEventListener listener) {
		_listener = listener;
		Card_eventid = callbackID;

		// pos holds position at 0..2 and rotation at 3..5, as doSceneReturnPickedUpCard replays
		// them.
		float[] pos = cards[order[0]].getPosition();

		KeyFrameMotion kmpos = new KeyFrameMotion(1);
		KeyFrameMotion kmrot = new KeyFrameMotion(1);
		// Position 0 rises to z 5 at once; its rotation to x 90 starts after 1500, keeping y and
		// z.
		kmpos.setKey(0, 0, 0, 5f);
		kmrot.setKey(0, 90, pos[4], pos[5]);
		kmpos.setNextKeyTime(0, 1000);
		kmrot.setNextKeyTime(0, 2000);
		kmpos.setNextCurveParameter(0, 0, 1);
		kmrot.setNextCurveParameter(0, 0, 0);
		cards[order[0]].setNextMotion(Motion.POSITION, kmpos);
		cards[order[0]].setNextMotion(Motion.ROTATION, kmrot);
		cards[order[0]].play(Motion.POSITION, 0);
		cards[order[0]].play(Motion.ROTATION, 1500);
	}
	
	/**
	 * 先頭のカードを回転させ続ける
	 * @param callbackID
	 * @param listener
	 */
	public void doSceneEnd4Felica(int callbackID, CardControllerEventListener listener) {
		_listener = listener;
		Card_eventid = callbackID;
		PermanentMotion pmot = new PermanentMotion();
		// Only the y rotation channel turns, at velocity 30, until another rotation motion
		// replaces it.
		pmot.setPermanentMotionType(PermanentMotion.TYPE_NONE, PermanentMotion.TYPE_LINEAR_ROTATE, PermanentMotion.TYPE_NONE);
		pmot.setVelocity(0, 30, 0);
		cards[order[0]].setNextMotion(Motion.ROTATION, pmot);
		
		cards[order[0]].play(Motion.ROTATION, 0);
	}
	
	/**
	 * 指定カードを先頭にして初期配置する
	 * @param callbackID
	 * @param listener
	 * @param cardnodef 256以上は逆位置
	 */
	public void doSceneInit4Felica(int callbackID, CardControllerEventListener listener,int cardnodef) {
		boolean is_normal = true;
		Card_eventid = callbackID;
	    // Values of 256 and above mean a reversed card: 258 selects card 2 reversed.
	    if (cardnodef>=255) {
    		cardnodef -= 256;
    		is_normal= false;
    	}
		for (int i = 0; i < NB_CARD; i++) 
	    {
	    	// Matches by card number, sets the upright state and moves that card to position 0.
	    	if (cards[order[i]].no == cardnodef) {
	    		cards[order[i]].setNormalPosition(is_normal);
	            setIndex(i,0);
	    		break;
	    	}
	    }

	    // Every card is reset to the origin, unrotated, at unit scale, without motion.
	    for(int i = 0;i<NB_CARD;i++) 
	    {
	    	cards[order[i]].setPosition(0, 0, 0);
	    	cards[order[i]].setRotation(0, 0, 0);
	    	cards[order[i]].setScale(1f, 1f, 1f);
	    }
	    	
		// Only position 0 animates: from (0, −0.8, 51) to (0, 0, 50), tilt −45 then flat with z 0
		// or 180, starting after 2000.
		KeyFrameMotion kmpos = new KeyFrameMotion(2);
		KeyFrameMotion kmrot = new KeyFrameMotion(2);

		kmpos.setKey(0, 0, -0.8f, 51f);
		kmpos.setKey(1, 0, 0, 50f);
		
		kmrot.setKey(0, -45,1, 0);
		kmrot.setKey(1, 0, 0, cards[order[0]].isNormalPosition() ? 0 : 180);
		
		kmpos.setNextKey(0, 1);
		kmrot.setNextKey(0, 1);
		
		kmpos.setNextKeyTime(0, 1000);
		kmpos.setNextKeyTime(1, 500);
		kmrot.setNextKeyTime(0, 500);
		kmrot.setNextKeyTime(1, 2000);
		
		kmpos.setNextCurveParameter(0, 0, 0);
		kmrot.setNextCurveParameter(0, 0, 1);
		cards[order[0]].setNextMotion(Motion.POSITION, kmpos);
		cards[order[0]].setNextMotion(Motion.ROTATION, kmrot);
		cards[order[0]].play(2000);
	}

	/**
	 * 全カードを持ち上げる
	 * @param callbackID
	 * @param listener
	 */
	public void doSceneRisingCards(int callbackID, CardControllerEventListener listener) {
		_listener = listener;
		is_self_lieten = false;
		Card_eventid = callbackID;
		for (int i = 0; i < NB_CARD; i++) 
		{
			float[] pos = cards[order[i]].getPosition();
			KeyFrameMotion kmpos = new KeyFrameMotion(1);
			KeyFrameMotion kmrot = new KeyFrameMotion(1);

			// All cards rise to (0, 7), position 0 highest at z 2.44 and each later one 0.02
			// lower, tilted 45 on x.
			kmpos.setKey(0, 0, 7f, 2.44f - i * 0.02f);
			kmrot.setKey(0, 45, pos[4], pos[5]);
			kmpos.setNextKeyTime(0, 1000);
			kmrot.setNextKeyTime(0, 1000);
			kmpos.setNextCurveParameter(0, 0, 0);
			kmrot.setNextCurveParameter(0, 0, 1);
			cards[order[i]].setNextMotion(Motion.POSITION, kmpos);
			cards[order[i]].setNextMotion(Motion.ROTATION, kmrot);
			cards[order[i]].play();
			nb_movingcard++;
		}
	}

	/**
	 * ヘキサグラムに積層
	 * @param callbackID
	 * @param listener
	 */
    public void doSceneHexagram(int callbackID, CardControllerEventListener listener) {
		_listener = listener;
		is_self_lieten = false;
		Card_eventid = callbackID;
		// R.drawable ids for the seven hexagram slots; draw() shows those bones from now on.
		idx_rscID[0] = R.drawable.idx_past;
		idx_rscID[1] = R.drawable.idx_now;
		idx_rscID[2] = R.drawable.idx_future;
		idx_rscID[3] = R.drawable.idx_environment;
		idx_rscID[4] = R.drawable.idx_unconscious;
		idx_rscID[5] = R.drawable.idx_method;
		idx_rscID[6] = R.drawable.idx_conclusion;

		// The layout uses positions 0..6 only.
		for (int i = 0; i < 7; i++) 
		{
			// Each image sits 1.6 above its card's spot; both are scaled by 1.3 from
			// SpreadData.hexapos.
			idx_imgpos[i].setPosition(SpreadData.hexapos[i][0]*1.3f, SpreadData.hexapos[i][1]*1.3f+1.6f, 0);
		
			float[] pos = cards[order[i]].getPosition();
			KeyFrameMotion kmpos = new KeyFrameMotion(2);
			KeyFrameMotion kmrot = new KeyFrameMotion(1);

			// Two equal keys: the card reaches its spot in 500 and then holds there for 750.
			kmpos.setKey(0, SpreadData.hexapos[i][0]*1.3f, SpreadData.hexapos[i][1]*1.3f,SpreadData.hexapos[i][2] + 0.01f);
			kmpos.setKey(1, SpreadData.hexapos[i][0]*1.3f, SpreadData.hexapos[i][1]*1.3f,SpreadData.hexapos[i][2] + 0.01f);
			kmrot.setKey(0, 0, pos[4],pos[5]);
				kmpos.setNextKey(0, 1);
				kmpos.setNextKeyTime(0, 500); 
				kmpos.setNextKeyTime(1, 750);
				kmrot.setNextKeyTime(0, 100);
				kmpos.setNextCurveParameter(0, 1, 0);
				kmrot.setNextCurveParameter(0, 0, 1);
					cards[order[i]].setNextMotion(Motion.POSITION, kmpos);
					cards[order[i]].setNextMotion(Motion.ROTATION, kmrot);
			// Position 0 starts after 750, position 6 after 1950.
			int interval = 200;
			cards[order[i]].play(i*interval+750);
			nb_movingcard++;
		}
		
	}
	
	void doSceneCeltCross(int callbackID, CardControllerEventListener listener)
	{
		
	}
	void doSceneOpenCeltCross(int callbackID, CardControllerEventListener listener)
	{
		
	}

	/**
	 * スプレッドに使わないカードを退ける
	 * @param firstidx
	 * @param callbackID
	 * @param listener
	 */
	public void doSceneRemoveSurplusCard(int firstidx,int callbackID, CardControllerEventListener listener) {
		_listener = listener;
		is_self_lieten = false;
		Card_eventid = callbackID;
		// Positions from firstidx to the end fly to (x, 15, 30), keeping x, and stand up to 90 on
		// x; positions before firstidx stay.
		for (int i = firstidx; i < NB_CARD; i++) 
		{
			float[] pos = cards[order[i]].getPosition();
			KeyFrameMotion kmpos = new KeyFrameMotion(1);
			KeyFrameMotion kmrot = new KeyFrameMotion(1);

			kmpos.setKey(0, pos[0] , 15, 30.0f);
			kmrot.setKey(0, 90, pos[4], pos[5]);
			kmpos.setNextKeyTime(0, 1000);
			kmrot.setNextKeyTime(0, 500);
			kmpos.setNextCurveParameter(0, 0, 3);
			kmrot.setNextCurveParameter(0, 1, 0);
			cards[order[i]].setNextMotion(Motion.POSITION, kmpos);
			cards[order[i]].setNextMotion(Motion.ROTATION, kmrot);
			cards[order[i]].play();
			nb_movingcard++;
		}

	}
	
	/**
	 * スプレッド開始
	 * @param usedcardnum
	 * @param callbackID
	 * @param listener
	 */
	public void doSceneOpenSpread(int usedcardnum,int callbackID, CardControllerEventListener listener) {
		_listener = listener;
		is_self_lieten = false;
		Card_eventid = callbackID;
		for (int i = 0; i < usedcardnum; i++) 
		{
			KeyFrameMotion kmpos = new KeyFrameMotion(2);
			KeyFrameMotion kmrot = new KeyFrameMotion(2);
			
			float[] pos = cards[order[i]].getPosition();
			// Each card hops: out to x + 1 and z + 3.4 with a 45/45 tilt, then back to its place
			// flat, 500 per leg, keeping its z rotation.
			kmpos.setKey(0, pos[0]+1.f, pos[1], pos[2]+3.4f);
			kmpos.setKey(1, pos[0], pos[1], pos[2]);
			kmrot.setKey(1, 0, 0, pos[5]);
			kmrot.setKey(0, 45, 45, pos[5]);
			kmpos.setNextKeyTime(0, 500);
			kmpos.setNextKeyTime(1, 500);
			kmrot.setNextKeyTime(0, 500);
			kmrot.setNextKeyTime(1, 500);
			kmpos.setNextCurveParameter(0, 0, 1);
			kmpos.setNextCurveParameter(1, 1, 0);
			kmrot.setNextCurveParameter(0, 0, 1);
			kmrot.setNextCurveParameter(1, 1, 0);
			kmpos.setNextKey(0, 1);
			kmrot.setNextKey(0, 1);
			cards[order[i]].setNextMotion(Motion.POSITION, kmpos);
			cards[order[i]].setNextMotion(Motion.ROTATION, kmrot);
			// Stagger of 167 per position; position 0 starts at once.
			cards[order[i]].play(i * 167);
			nb_movingcard++;
		}

	}
	
	// 見ているカードを元の位置に戻す
	private float lookingCardOldPosition[] = { 0, 0,  0, 0, 0, 0, 0, 0, 0,};
	public void doSceneReturnPickedUpCard(int callbackID, CardControllerEventListener listener) {
		_listener = listener;
		is_self_lieten = false;
		Card_eventid = callbackID;
		// With nothing held, only the listener and the id change.
		if (lookingCard >= 0) 
		{
			KeyFrameMotion kmpos = new KeyFrameMotion(2);
			KeyFrameMotion kmrot = new KeyFrameMotion(2);

			// Restores the position and rotation saved by doScenePickUpCard, over 250.
			kmpos.setKey(0, lookingCardOldPosition[0], lookingCardOldPosition[1], lookingCardOldPosition[2]);
			kmrot.setKey(0, lookingCardOldPosition[3], lookingCardOldPosition[4], lookingCardOldPosition[5]);
			kmpos.setNextCurveParameter(0, 2, 0);
			kmrot.setNextCurveParameter(0, 3, 0);
			kmpos.setNextKeyTime(0, 250);
			kmrot.setNextKeyTime(0, 250);

			cards[order[lookingCard]].setNextMotion(Motion.POSITION,kmpos);
			cards[order[lookingCard]].setNextMotion(Motion.ROTATION,kmrot);
			cards[order[lookingCard]].play();
			cards[order[lookingCard]].is_looked = false;
			// The upright flag saved at pick-up is put back, so a flip while viewing does not
			// last.
			cards[order[lookingCard]].setNormalPosition(lookingCardIsNormal);
			nb_movingcard++;
			lookingCard = -1;
			
		}
	}
	
	// カードを持ち上げて見る
	public boolean doScenePickUpCard(int idx,int callbackID, CardControllerEventListener listener) {
		// すでになにかのカードをみているか全カードに対する作業中なら無効
		if (is_all_moving) return true;
		if (lookingCard > 0) return false;

		_listener = listener;
		is_self_lieten = false;
		Card_eventid = callbackID;

		// Picking the same card again is refused.
		if (lookingCard == idx) return false;

		_listener = listener;
		// A different held card is sent back first.
		if (lookingCard >= 0)  
			doSceneReturnPickedUpCard(callbackID, listener);
		
		lookingCard = idx;							// カードの確保
		cards[order[idx]].is_looked = true;
		float[] pos = cards[order[idx]].getPosition();
		// Nine floats are saved, so the card's position array must hold at least 9 values.
		System.arraycopy(pos, 0, lookingCardOldPosition, 0, 9);
		lookingCardIsNormal = cards[order[idx]].isNormalPosition();

		KeyFrameMotion kmpos = new KeyFrameMotion(2);
		KeyFrameMotion kmrot = new KeyFrameMotion(2);
		// Rises to (0, −32.5, 22.6) tilted 60 in 750, then settles at (0, −26.5, 20) tilted 40 in
		// 250.
		kmpos.setKey(0, 0, -32.5f, 22.6f);
		kmrot.setKey(0, 60, 0.5f, cards[order[idx]].isNormalPosition() ? 0.f : 180.f);
		kmpos.setNextCurveParameter(0, 0, 1);
		kmrot.setNextCurveParameter(0, 0, 1);
		kmpos.setNextKeyTime(0, 750);
		kmrot.setNextKeyTime(0, 750);
		kmpos.setNextKey(0, 1);
		kmrot.setNextKey(0, 1);
		kmpos.setKey(1, 0, -26.5f   , 20);
		kmrot.setKey(1, 40, 0, cards[order[idx]].isNormalPosition() ? 0 : 180);
		kmpos.setNextCurveParameter(1, 1, 1);
		kmrot.setNextCurveParameter(1, 1, 1);
		kmpos.setNextKeyTime(1, 250);
		kmrot.setNextKeyTime(1, 250);			
		
		cards[order[idx]].setNextMotion(Motion.POSITION, kmpos);
		cards[order[idx]].setNextMotion(Motion.ROTATION, kmrot);
		cards[order[idx]].play();
		nb_movingcard++;
		// Returns true when the pick-up starts; the earlier true while cards move comes back with
		// nothing done.
		return true;
	}

	/**
	 * カードうらがえし
	 * @param callbackID
	 * @param listener
	 * @return
	 */
	public boolean doSceneUpsideDown(int callbackID, CardControllerEventListener listener) {
		// 全カードに対する作業中なら無効
		if (is_all_moving) return true;

		// Flipping needs a held card.
		if (lookingCard < 0) return false;
		
		_listener = listener;
		is_self_lieten = false;
		Card_eventid = callbackID;
		boolean r = cards[order[lookingCard]].isNormalPosition();
		float[] pos = cards[order[lookingCard]].getPosition();
		KeyFrameMotion kmpos = new KeyFrameMotion(2);
		KeyFrameMotion kmrot = new KeyFrameMotion(2);
		kmpos.setKey(0, 0, -18.5f, 16f);
		// Upright card: y goes to 180 at x 40, then x goes to 220; reversed card: y goes to 0 at x
		// 220, then x goes to 40. Mid-flip the card is pulled to (0, −18.5, 16).
		kmrot.setKey(0, r?40:220, r ? 180.f : 0.f, pos[5]);
		kmpos.setNextCurveParameter(0, 0, 1);
		kmrot.setNextCurveParameter(0, 0, 1);
		kmpos.setNextKeyTime(0, 300);
		kmrot.setNextKeyTime(0, 250);
		kmpos.setNextKey(0, 1);
		kmrot.setNextKey(0, 1);
		
		// The flag flips before the motion plays, so isNormalPosition already reports the new side
		// during the animation.
		cards[order[lookingCard]].setNormalPosition(!r);
		// Ends at the same viewing spot as doScenePickUpCard.
		kmpos.setKey(1, 0, -26.5f   , 20);
		kmrot.setKey(1, r?220:40, !r ? 0.f : 180.f, pos[5]);
		kmpos.setNextCurveParameter(1, 1, 0);
		kmrot.setNextCurveParameter(1, 1, 0);
		kmpos.setNextKeyTime(1, 300);
		kmrot.setNextKeyTime(1, 750);			
		
		cards[order[lookingCard]].setNextMotion(Motion.POSITION, kmpos);
		cards[order[lookingCard]].setNextMotion(Motion.ROTATION, kmrot);
		cards[order[lookingCard]].play();
		nb_movingcard++;
		return true;
	}

	void doSceneZoomInCard(CardControllerEventListener listener)
	{
		
	}

	void doSceneZoomOutCard(CardControllerEventListener listener)
	{
		
	}

	boolean doSceneOneSoulCard(CardControllerEventListener listener, int nb_card)
	{
		return false;
	}
	
	public void doSceneLoadStartup(int callbackID, CardControllerEventListener listener) {
		_listener = listener;
		is_self_lieten = false;
		Card_eventid = callbackID;
	    for(int i = 0;i<NB_CARD;i++) 
	    {
	    	KeyFrameMotion kmpos = new KeyFrameMotion(2);
	    	KeyFrameMotion kmrot = new KeyFrameMotion(2);
	
	    	kmrot.setKey(0, 0, 180, cards[order[i]].isNormalPosition()?0:180);
	    	kmrot.setKey(0, 45, 180, cards[order[i]].isNormalPosition()?0:180);
	    	kmrot.setNextKeyTime(0, 1000);
	    	kmrot.setNextKeyTime(0, 500);
	    	kmrot.setNextCurveParameter(0, 0, 0);
	    	kmrot.setNextCurveParameter(0, 0, 0);
	
	    	kmpos.setKey(0, 0, 0, i*0.6f+ 1f);
	    	// Same climb as doSceneMakeStartup, but it ends raised at (0, 7) with z 2.44 −
	    	// 0.02·position, the pose that doSceneRisingCards produces.
	    	kmpos.setKey(1, 0, 7, 2.44f - i*0.02f);
	    	kmpos.setNextKey(0,1);
	    	kmpos.setNextKeyTime(0, 1000);
	    	kmpos.setNextKeyTime(1, 500);
	    	kmpos.setNextCurveParameter(0, 0, 0);
	    	kmpos.setNextCurveParameter(1, 0, 1);
	    	int interval = 33;
	    	cards[order[i]].setNextParentBone(zero,interval*i);
	    	cards[order[i]].setNextMotion(Motion.POSITION,kmpos);
	    	cards[order[i]].setNextMotion(Motion.ROTATION,kmrot);
	    	cards[order[i]].play(Motion.POSITION,interval*i+1);
	    	cards[order[i]].play(Motion.ROTATION,interval*i+1);
	    	nb_movingcard++;
	    }
	}
	
	public void setListener(CardControllerEventListener listener) {
		_listener = listener;
	}


	
	/**
	 * モーション終了後の処理
	 */
	private void didMoveAllCards() {
		
		// Reached only with self-listening on, which the WAVE case sets together with demomode
		// CUTTER.
		switch(demomode) {
		case DEMOTYPE_CUTTER:
			objCam.setNextCameraAngle(TCamera.CAMERA_DEMO_NEAREST,1000, 0,0, objCam);
			break;
		}
		
	}
	
	// カードオーダー初期化済み
	public void doSceneShowAllCard(int callbackID, CardControllerEventListener listener) {

		is_self_lieten = false;
		_listener = listener;
		Card_eventid = callbackID;
		for (int i = 0; i < NB_CARD; i++) {
			// order is reset to the identity, so the shuffle result is dropped and card i sits at
			// position i.
			order[i]=i;
			KeyFrameMotion kmpos = new KeyFrameMotion(2);
			KeyFrameMotion kmrot = new KeyFrameMotion(1);

			// Grid of five columns 1.8 apart and rows 2.6 apart, from y 5.2 down: card 0 at (−3.6,
			// 5.2), card 19 at (3.6, −2.6); cards 20 and 21 get +5.4 and land at (1.8, −5.2) and
			// (3.6, −5.2). Each drops from z 1.5 to 0.01.
			kmpos.setKey(0, (i<20?0:5.4f)+(i%5-2)*1.8f, (2-i/5)*2.6f , 1.5f);
			kmpos.setKey(1, (i<20?0:5.4f)+(i%5-2)*1.8f, (2-i/5)*2.6f , 0.01f);
			kmpos.setNextKey(0, 1); 
			kmpos.setNextKeyTime(0, 1000);
			kmpos.setNextKeyTime(1, 500);
			kmpos.setNextCurveParameter(0, 0, 0);
			kmpos.setNextCurveParameter(1, 0, 1);
			kmrot.setKey(0, 0,0,0);
			kmrot.setNextKeyTime(0, 800);
			kmrot.setNextCurveParameter(0, 0, 0);
			// reset() comes before the new motions are set.
			cards[i].reset();
			
			cards[i].setNextMotion(Motion.POSITION, kmpos);
			cards[i].setNextMotion(Motion.ROTATION, kmrot);
			cards[i].setNextParentBone(zero, i*33);
			cards[i].play(i*33+1);
			nb_movingcard++;
		} 
	}

	/**
	 * 先頭７枚のカード番号を連結した文字列
	 * @return
	 */
	private String ret = new String();
	/**
	 * Card indices of positions 0..6 joined without separators: 3, 12, 0, ... gives "3120...".
	 */
	public String getOrder7 () {
		ret = "";
		for (int i = 0; i < 7; i++) {
			ret+=order[i];
		}
		return ret;
	}
	
	/**
	 * カード状態のセーブ
	 * カード番号と正逆(正:0 逆:1)
	 * @param cnt
	 * @return
	 */
	public int[][] getSaveIndex (Context cnt) {
		// One row per position: card number, then 0 for upright or 1 for reversed; the same pairs
		// quickSaveIndex writes.
		int[][] ret = new int[NB_CARD][2];
		for (int i = 0; i < NB_CARD; i++) {
			ret[i][0] = cards[order[i]].no;
			ret[i][1] = cards[order[i]].isNormalPosition()?0:1;
		}
		return ret;
	}
	
	/**
	 * カード状態のセット
	 * カード番号と正逆(正:0 逆:1)
	 */
	public void setSaveIndex (int[][] index) {
		// Only order and the upright flags change; no card moves and resetDrawingOrder is not
		// called. The array must have NB_CARD rows holding a permutation.
		for (int i = 0; i < NB_CARD; i++) {
			order[i] = index[i][0];
			cards[order[i]].setNormalPosition(index[i][1]==0);
		}
	}
	
	/**
	 * カード状態のロード
	 * カード番号と正逆(正:0 逆:1)
	 */
	public void quickLoadIndex (Context cnt) {
		try {
			// Reads the quicksave layout: 44 bytes, a card number and an upright flag per
			// position. A missing or shorter file only prints a trace and leaves order as it was.
			FileInputStream f = cnt.openFileInput("quicksave");
			if (f.available() < NB_CARD * 2) {
				f.close();
				throw new EOFException("quicksave is short");
			}
			for (int i = 0; i < NB_CARD; i++) {
				// Bytes come in pairs per position, card number then flag, with 0 meaning upright;
				// a read that fails midway leaves the earlier positions already changed.
				order[i] = f.read();
				cards[order[i]].setNormalPosition(f.read()==0);
			}
			f.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * カード状態のセーブ
	 * カード番号と正逆(正:0 逆:1)
	 * @param cnt
	 */
	public void quickSaveIndex (Context cnt) {
		try {
			// MODE_PRIVATE replaces any earlier quicksave; each write keeps the low 8 bits, enough
			// for card numbers 0..21 and the flag.
			FileOutputStream f = cnt.openFileOutput("quicksave",Context.MODE_PRIVATE);
			for (int i = 0; i < NB_CARD; i++) {
				f.write(cards[order[i]].no);
				f.write(cards[order[i]].isNormalPosition()?0:1);
			}
			f.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
}
