/*
 * Runs the Eos turn-based tile game on the JGame engine: it builds each level's units and tile
 * map, turns keyboard and mouse input into moves and attacks, and draws the status text and the
 * audio toggle icons. Control flows through the public Situation field: initLevel sets it, doFrame
 * advances it once per frame, and paintFrame chooses its text from it. The unit field holds the
 * player's selected unit and links the mouse handler, the frame logic and the stats panel.
 * initGame must run first because it creates the AI and the highlight list that later calls use.
 */
package eos;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import jgame.JGColor;
import jgame.JGFont;
import jgame.JGObject;
import jgame.JGPoint;
import jgame.JGRectangle;
import jgame.platform.JGEngine;

/**
 * Main engine of the Eos game: levels, player input and drawing.
 */
public class EosMain extends JGEngine {

    /**
     * Collision ids passed to getObjects and setTileSettings; all four equal 1, so a query made
     * with any of them matches the same objects.
     */
    public static final int EOS_UNIT_COLLISION_ID = 1;
    public static final int EOS_SELECTED_COLLISION_ID = 1;
    public static final int EOS_HIGHLIGHT_COLLISION_ID = 1;
    public static final int EOS_BARRIER_COLLISION_ID = 1;
    /**
     * Selection marker on the last clicked tile; non-null only between a click and the next
     * removeSelection.
     */
    private EosSelected selected;
    /**
     * Highlight objects placed around a selected player unit; removeSelection removes each one
     * from the engine.
     */
    private List<EosHighlight> highlights;
    /**
     * Player unit currently selected, or null; initLevel also uses it while creating units and
     * leaves it null afterwards.
     */
    private EosUnit unit;
    
    /**
     * 690 x 552 equals the canvas set in initCanvas: 10 x 8 tiles of 69 pixels.
     */
    public static void main(String[] args) {
		new EosMain(new JGPoint(690, 552));
    }
    public EosMain() {
		initEngineApplet();
    }
    /**
     * Application start path; the no-argument constructor is the applet path.
     */
    public EosMain(JGPoint size) {
		initEngine(size.x, size.y);
    }
	
    /**
     * Ten by eight visible tiles of 69 x 69 pixels; the null arguments leave colours and font at
     * engine defaults.
     */
    public void initCanvas() {
		setCanvasSettings(10, 8, 69, 69, null, null, null);
    }
    
	public void initGame() {
		// 35 frames per second, with at most 2 frames skipped when drawing falls behind.
		setFrameRate(35, 2);
		setBlendMode(-1, -1);
		defineMedia("Eos.tbl");
		// The AI gets this engine before any level exists, because doFrame calls stepAI during the
		// computer's turn.
		m_eosAI = new EosAI(this);
		initLevel(0);
		// JGame's setTileSettings sets the tile and cid returned for positions outside the
		// playfield; here they are "q" and the barrier cid 1. The highlight loop in
		// processLeftMouseButton depends on this, because off-field tiles then never report cid 0.
		setTileSettings("q", EOS_BARRIER_COLLISION_ID, 0);
		highlights = new ArrayList<EosHighlight>();
		// Goes through the playAudio override below, so the music starts only while m_bMusicEnable
		// is true.
		playAudio("eos_music", "music_sound", true);
		// Blocks the start for two seconds while the music plays; an interrupt only ends the wait
		// early.
		try {
			Thread.sleep(2000);
		} catch (InterruptedException e) {
		}
    }
    
    /**
     * Builds level nLevel (0 to 3) by clearing or repositioning units, resizing the playfield,
     * placing computer units and loading the tile map. Force 0 marks player units and force 1
     * marks computer units, matching the counts in doFrame. Other values of nLevel change no
     * objects and only set Situation.
     */
    public void initLevel(int nLevel) {
    	m_nLevel = nLevel;
		switch(nLevel) {
		case 0:
            // Level 0 is a 10 x 10 playfield. All old objects are cleared, while the old playfield
            // still holds them, before six player tanks and eleven computer explorers are placed.
            Vector<EosUnit> vctUnit = getObjects("EosUnit", EOS_UNIT_COLLISION_ID, false, new JGRectangle(0, 0, pfWidth(), pfHeight()));            
            Iterator itUnit = vctUnit.iterator();
			while(itUnit.hasNext()) {
				EosUnit unit = (EosUnit) itUnit.next();
				unit.remove();
			}
			// Between the two sweeps, moveObjects lets the engine process the unit removals. The
			// second query uses a null name and cid mask 0 to match every object, including
			// selection markers and highlights.
			moveObjects();
			Vector<JGObject> vctMove = getObjects(null, 0, false, new JGRectangle(0, 0, pfWidth(), pfHeight()));
			Iterator itMove = vctMove.iterator();
			while(itMove.hasNext()) {
				JGObject obj = (JGObject) itMove.next();
				obj.remove();
			}
            setPFSize(10, 10);
            // The 10 x 10 playfield fills the view, so a view scrolled on a larger map goes back.
            xofs = 0;
            yofs = 0;
            // Six player tanks fill tile columns 5 to 7 of rows 5 and 6; each position is a tile
            // index times the tile size in pixels.
            unit = new EosTank(this, tileWidth() * 5, tileHeight() * 5);
            unit.setForce(0);
            unit = new EosTank(this, tileWidth() * 6, tileHeight() * 5);
            unit.setForce(0);
            unit = new EosTank(this, tileWidth() * 7, tileHeight() * 5);
            unit.setForce(0);
            unit = new EosTank(this, tileWidth() * 5, tileHeight() * 6);
            unit.setForce(0);
            unit = new EosTank(this, tileWidth() * 6, tileHeight() * 6);
            unit.setForce(0);
            unit = new EosTank(this, tileWidth() * 7, tileHeight() * 6);
            unit.setForce(0);
            unit = new EosExplorer(this, tileWidth() * 1, tileHeight() * 2);
            unit.setForce(1);
            unit = new EosExplorer(this, tileWidth() * 3, tileHeight() * 8);
            unit.setForce(1);
            unit = new EosExplorer(this, tileWidth() * 4, tileHeight() * 2);
            unit.setForce(1);
            unit = new EosExplorer(this, tileWidth() * 2, tileHeight() * 1);
            unit.setForce(1);
            unit = new EosExplorer(this, tileWidth() * 8, tileHeight() * 9);
            unit.setForce(1);
            unit = new EosExplorer(this, tileWidth() * 9, tileHeight() * 2);
            unit.setForce(1);
            unit = new EosExplorer(this, tileWidth() * 6, tileHeight() * 7);
            unit.setForce(1);
            unit = new EosExplorer(this, tileWidth() * 1, tileHeight() * 6);
            unit.setForce(1);
            unit = new EosExplorer(this, tileWidth() * 2, tileHeight() * 2);
            unit.setForce(1);
            unit = new EosExplorer(this, tileWidth() * 3, tileHeight() * 2);
            unit.setForce(1);
            unit = new EosExplorer(this, tileWidth() * 0, tileHeight() * 2);
            unit.setForce(1);
            // Clearing unit means no unit is selected at level start, so the PLAYER_MOVE state set
            // at the end passes straight to PLAYER_STEP on the first frame.
            unit = null;
            // Any two units placed on the same tile would both lose all their life here.
            checkUnitCollisions();
            // Level Data
            String[][] strLevels = 
            {
                // Level 1
            	{
                    "5866756w58",
                    "575576q66e",
                    "5575555556",
                    "5555556555",
                    "56e77555e5",
                    "5555685755",
                    "5557555655",
                    "5555r75555",
                    "57r5555w55",
                    "5565555855"
                }
            };
            // Each string is one tile row and each character is one tile column. Every map table
            // holds a single map, so the modulo always selects index 0.
            setTiles(0, 0, strLevels[nLevel % strLevels.length]);
			break;
		case 1:
            Vector<EosUnit> vctMove1 = getObjects("EosUnit", EOS_UNIT_COLLISION_ID, false, new JGRectangle(0, 0, pfWidth(), pfHeight()));            
            Iterator itMove1 = vctMove1.iterator();
            // Surviving player tanks are packed in four-row columns starting at tile (1, 2). ny
            // advances for every unit, including removed ones, and wraps from 6 back to 2. For
            // example, the first four units take rows 2 to 5 of column 1, and the fifth goes to
            // (2, 2).
            int ny = 2;
            int nx = 1;
			while(itMove1.hasNext()) {
				EosTank tank = (EosTank) itMove1.next();
				if(tank.getForce() == 0) {
					tank.x = nx * tileWidth();
					tank.y = ny * tileHeight();
					// Setting the target to the new position keeps the tank from moving back
					// toward a target from the previous level.
					tank.setTarget(tank.x, tank.y);
				}
				else {
					tank.remove();
				}
				ny++;
				if(ny == 6) {
					nx++;
					ny = 2;
				}
			}
            // The playfield grows to 20 x 20 only after the survivors are moved, so their new
            // coordinates are placed on the larger map.
            setPFSize(20, 20);
            unit = new EosExplorer(this, tileWidth() * 3, tileHeight() * 2);
            unit.setForce(1);
            unit = new EosExplorer(this, tileWidth() * 3, tileHeight() * 3);
            unit.setForce(1);
            unit = new EosExplorer(this, tileWidth() * 8, tileHeight() * 3);
            unit.setForce(1);
            unit = new EosExplorer(this, tileWidth() * 7, tileHeight() * 4);
            unit.setForce(1);
            unit = new EosExplorer(this, tileWidth() * 9, tileHeight() * 5);
            unit.setForce(1);
            unit = new EosExplorer(this, tileWidth() * 9, tileHeight() * 3);
            unit.setForce(1);
            unit = new EosExplorer(this, tileWidth() * 9, tileHeight() * 6);
            unit.setForce(1);
            unit = new EosExplorer(this, tileWidth() * 9, tileHeight() * 7);
            unit.setForce(1);
            unit = new EosExplorer(this, tileWidth() * 10, tileHeight() * 5);
            unit.setForce(1);
            unit = new EosExplorer(this, tileWidth() * 10, tileHeight() * 6);
            unit.setForce(1);
            unit = new EosExplorer(this, tileWidth() * 10, tileHeight() * 7);
            unit.setForce(1);
            unit = new EosExplorer(this, tileWidth() * 8, tileHeight() * 4);
            unit.setForce(1);
            unit = new EosExplorer(this, tileWidth() * 7, tileHeight() * 13);
            unit.setForce(1);
            unit = new EosExplorer(this, tileWidth() * 8, tileHeight() * 13);
            unit.setForce(1);
            unit = new EosExplorer(this, tileWidth() * 9, tileHeight() * 15);
            unit.setForce(1);
            unit = new EosExplorer(this, tileWidth() * 10, tileHeight() * 15);
            unit.setForce(1);
            unit = new EosExplorer(this, tileWidth() * 11, tileHeight() * 15);
            unit.setForce(1);
            unit = new EosExplorer(this, tileWidth() * 12, tileHeight() * 15);
            unit.setForce(1);
            unit = null;
            checkUnitCollisions();
            // Level Data
            String[][] strLevels1 = {
                    // Level 2
                    {
                        "eeeeeeeeeeqqeeeee5w5",
                        "eeee567eeee5ee855555",
                        "e55555555e5867586665",
                        "e5555565555556575558",
                        "e55775555556785eeeee",
                        "e555655555578eeeeeee",
                        "eeeeeee555555w5eeeee",
                        "6555r555585675678585",
                        "57555556555558758567",
                        "55585555556685856755",
                        "55558557555eeeee5755",
                        "565ee55555eeeeerr755",
                        "555e5w5555586e5r6665",
                        "555e556555555e5r5558",
                        "555e755555567e567575",
                        "555e655555578e678567",
                        "555eee7555eeee555557",
                        "65555555585675678585",
                        "57w5555655555875r567",
                        "55585555556685856755"
                    }
                };
		    setTiles(0, 0, strLevels1[nLevel % strLevels1.length]);
			break;
		case 2:
            Vector<EosUnit> vctMove2 = getObjects("EosUnit", EOS_UNIT_COLLISION_ID, false, new JGRectangle(0, 0, pfWidth(), pfHeight()));            
            Iterator itMove2 = vctMove2.iterator();
            // ny2 wraps from 20 back to 19 on every step, so the survivors line up along row 19
            // starting at column 10: (10, 19), (11, 19), and so on.
            int ny2 = 19;
            int nx2 = 10;
			while(itMove2.hasNext()) {
				EosTank tank = (EosTank) itMove2.next();
				if(tank.getForce() == 0) {
					tank.x = nx2 * tileWidth();
					tank.y = ny2 * tileHeight();
					tank.setTarget(tank.x, tank.y);
				}
				else {
					tank.remove();
				}
				ny2++;
				if(ny2 == 20) {
					nx2++;
					ny2 = 19;
				}
			}
            setPFSize(20, 20);
            unit = new EosSpider(this, tileWidth() * 5, tileHeight() * 3);
            unit.setForce(1);
            unit = new EosSpider(this, tileWidth() * 6, tileHeight() * 3);
            unit.setForce(1);
            unit = new EosSpider(this, tileWidth() * 7, tileHeight() * 3);
            unit.setForce(1);
            unit = new EosSpider(this, tileWidth() * 8, tileHeight() * 3);
            unit.setForce(1);
            unit = new EosSpider(this, tileWidth() * 9, tileHeight() * 3);
            unit.setForce(1);
            unit = new EosSpider(this, tileWidth() * 15, tileHeight() * 3);
            unit.setForce(1);
            unit = new EosSpider(this, tileWidth() * 16, tileHeight() * 3);
            unit.setForce(1);
            unit = new EosSpider(this, tileWidth() * 17, tileHeight() * 3);
            unit.setForce(1);
            unit = new EosSpider(this, tileWidth() * 18, tileHeight() * 3);
            unit.setForce(1);
            unit = new EosExplorer(this, tileWidth() * 0, tileHeight() * 15);
            unit.setForce(1);
            unit = new EosExplorer(this, tileWidth() * 1, tileHeight() * 15);
            unit.setForce(1);
            unit = new EosExplorer(this, tileWidth() * 2, tileHeight() * 15);
            unit.setForce(1);
            unit = new EosExplorer(this, tileWidth() * 4, tileHeight() * 15);
            unit.setForce(1);
            unit = new EosExplorer(this, tileWidth() * 5, tileHeight() * 15);
            unit.setForce(1);
            unit = new EosExplorer(this, tileWidth() * 6, tileHeight() * 15);
            unit.setForce(1);
            unit = new EosExplorer(this, tileWidth() * 7, tileHeight() * 15);
            unit.setForce(1);
            unit = new EosExplorer(this, tileWidth() * 8, tileHeight() * 15);
            unit.setForce(1);
            unit = new EosExplorer(this, tileWidth() * 9, tileHeight() * 15);
            unit.setForce(1);
            unit = new EosExplorer(this, tileWidth() * 10, tileHeight() * 15);
            unit.setForce(1);
            unit = new EosExplorer(this, tileWidth() * 11, tileHeight() * 15);
            unit.setForce(1);
            unit = new EosExplorer(this, tileWidth() * 12, tileHeight() * 15);
            unit.setForce(1);
            unit = new EosExplorer(this, tileWidth() * 13, tileHeight() * 15);
            unit.setForce(1);
            unit = new EosExplorer(this, tileWidth() * 14, tileHeight() * 15);
            unit.setForce(1);
            unit = new EosExplorer(this, tileWidth() * 15, tileHeight() * 15);
            unit.setForce(1);
            unit = new EosExplorer(this, tileWidth() * 16, tileHeight() * 15);
            unit.setForce(1);
            unit = new EosExplorer(this, tileWidth() * 17, tileHeight() * 15);
            unit.setForce(1);
            unit = new EosExplorer(this, tileWidth() * 18, tileHeight() * 15);
            unit.setForce(1);
            unit = new EosExplorer(this, tileWidth() * 19, tileHeight() * 15);
            unit.setForce(1);
            unit = null;
            checkUnitCollisions();
            // Level Data
            String[][] strLevels2 = 
            {
                // Level 3
                    {
                    "59855595566655556555",
                    "85jsasasaajsaaasaaad",
                    "77d3333333d33333343d",
                    "55d3333333h33333333d",
                    "57d3343333333333333d",
                    "56d3333333333333333d",
                    "58aaag333333333333ah",
                    "55888533333333858775",
                    "55578733333333687878",
                    "88878775999995555885",
                    "55r65558558577555557",
                    "e8567855576555857775",
                    "56785558757885558576",
                    "555865857555556q5555",
                    "55675785785678578665",
                    "85586558675587588555",
                    "5566878q5585775q5757",
                    "855e7575556655775555",
                    "5555785555565w575555",                    
                    "755w8855565585555675"
                    }
                };
            setTiles(0, 0, strLevels2[nLevel % strLevels2.length]);
			break;
		case 3:
            Vector<EosUnit> vctMove3 = getObjects("EosUnit", EOS_UNIT_COLLISION_ID, false, new JGRectangle(0, 0, pfWidth(), pfHeight()));            
            Iterator itMove3 = vctMove3.iterator();
            // Survivors fill rows 9 to 11, moving one column right after each third unit: the
            // first three go to column 2 and the fourth to (3, 9).
            int ny3 = 9;
            int nx3 = 2;
			while(itMove3.hasNext()) {
				EosTank tank = (EosTank) itMove3.next();
				if(tank.getForce() == 0) {
					tank.x = nx3 * tileWidth();
					tank.y = ny3 * tileHeight();
					tank.setTarget(tank.x, tank.y);
				}
				else {
					tank.remove();
				}
				ny3++;
				if(ny3 == 12) {
					nx3++;
					ny3 = 9;
				}
			}
            setPFSize(20, 20);
            unit = new EosSpider(this, tileWidth() * 2, tileHeight() * 3);
            unit.setForce(1);
            unit = new EosSpider(this, tileWidth() * 2, tileHeight() * 2);
            unit.setForce(1);
            unit = new EosSpider(this, tileWidth() * 7, tileHeight() * 7);
            unit.setForce(1);
            unit = new EosSpider(this, tileWidth() * 8, tileHeight() * 6);
            unit.setForce(1);
            unit = new EosSpider(this, tileWidth() * 12, tileHeight() * 1);
            unit.setForce(1);
            unit = new EosSpider(this, tileWidth() * 13, tileHeight() * 1);
            unit.setForce(1);
            unit = new EosSpider(this, tileWidth() * 14, tileHeight() * 1);
            unit.setForce(1);
            unit = new EosSpider(this, tileWidth() * 15, tileHeight() * 1);
            unit.setForce(1);
            unit = new EosSpider(this, tileWidth() * 16, tileHeight() * 1);
            unit.setForce(1);
            unit = new EosSpider(this, tileWidth() * 17, tileHeight() * 1);
            unit.setForce(1);
            unit = new EosSpider(this, tileWidth() * 18, tileHeight() * 1);
            unit.setForce(1);
            unit = new EosSpider(this, tileWidth() * 6, tileHeight() * 14);
            unit.setForce(1);
            unit = new EosSpider(this, tileWidth() * 8, tileHeight() * 14);
            unit.setForce(1);
            unit = new EosSpider(this, tileWidth() * 3, tileHeight() * 16);
            unit.setForce(1);
            unit = new EosSpider(this, tileWidth() * 17, tileHeight() * 16);
            unit.setForce(1);
            unit = null;
            checkUnitCollisions();
            // Level Data
            String[][] strLevels3 = 
            {
                // Level 4
                {
                    "3333jaaaaaajaaaaaaad",
                    "3433d333333d3333333d",
                    "3333d333333d3333333d",
                    "3333d333333d3334333d",
                    "j33ah333333d3333333d",
                    "d3333333333d3333333d",
                    "d3333333333d3333333d",
                    "d3333333333d3333333d",
                    "d333aasslaah3333333d",
                    "d333333333333333333d",
                    "d333333333333333333d",
                    "d333333333333333333d",
                    "d3333jssskkld333333d",
                    "d3333d333333d333333d",
                    "d3333d333333d333333d",
                    "d3333ss3333sh333333d",
                    "d333333333333333333d",
                    "d333333333333333333d",
                    "d3333333f4333333f33d",                    
                    "ssssssassssassssassh"
                    }
            };
            setTiles(0, 0, strLevels3[nLevel % strLevels3.length]);
			break;
		}
        // Each level starts in PLAYER_MOVE; since unit is null, the next doFrame switches to
        // PLAYER_STEP.
        Situation = SITUATION_PLAYER_MOVE;
    }
    /**
     * View scroll offsets in pixels; they change only in whole tiles, and doFrame clamps them to
     * the playfield.
     */
    int xofs = 0;
	int yofs = 0;
    /**
     * Per-frame logic. It scrolls the view, advances the Situation state machine, and then moves
     * all objects, checks collisions and applies the view offset, in that order.
     */
    public void doFrame() {
        // A held arrow key scrolls one tile per frame. The right and down limits are the playfield
        // size minus the visible size. On a 20 x 20 map, xofs can reach 1380 - 690 = 690 and yofs
        // can reach 1380 - 552 = 828. On the 10 x 10 map, xofs stays at 0 and yofs can reach 138.
        if(getKey(KeyLeft) && xofs > 0) {
            xofs -= tileWidth();
        }
        if(getKey(KeyRight) && xofs < pfWidth() - tileWidth() * viewTilesX()) {
            xofs += tileWidth();
        }
        if(getKey(KeyUp) && yofs > 0) {
            yofs -= tileHeight();
        }
        if(getKey(KeyDown) && yofs < pfHeight() - tileHeight() * viewTilesY()) {
            yofs += tileHeight();
        }
        switch(Situation) {
        	case SITUATION_PLAYER_STEP:
	            // space key ends the player's round
	            if(getKey(32)) {
	                clearKey(32);
	                if(Situation == SITUATION_PLAYER_STEP) {
	                    Situation = SITUATION_AI_STEP;
	                }
	                removeSelection();
	                unit = null;
	                // Counts the units of each side and calls roundEnd on every unit, whichever
	                // side it belongs to.
	                Vector<EosUnit> vctObjects = getObjects("EosUnit", EOS_UNIT_COLLISION_ID, false, new JGRectangle(0, 0, pfWidth(), pfHeight()));
	                Iterator itObjects = vctObjects.iterator();
	                int nPlayerUnitCount = 0;
	                int nCompUnitCount = 0;
	                while(itObjects.hasNext()) {
	                    EosUnit u = (EosUnit) itObjects.next();
	                    if(u.getForce() == 0) {
	                        nPlayerUnitCount++;
	                    }
	                    else {
	                        nCompUnitCount++;
	                    }
	                    u.roundEnd();
	                }
	                // Checking the player count first means a round with no units on either side
	                // ends as a loss.
	                if(nPlayerUnitCount == 0) {
	                    Situation = SITUATION_PLAYER_LOSE;
	                }
	                else if(nCompUnitCount == 0) {
	                    Situation = SITUATION_PLAYER_WIN;
	                }
	            }
	            // Clicks are detected on the press edge, so holding the button down triggers
	            // processLeftMouseButton only once.
	            boolean bMouseLeftButtonState = getMouseButton(1);
	            if(bMouseLeftButtonState == true && m_bLastMouseLeftButtonState == false) {
	                processLeftMouseButton();
	            }
	            m_bLastMouseLeftButtonState = bMouseLeftButtonState;			
				break;
        	case SITUATION_AI_STEP:
        		// During the computer's turn, player input other than scrolling is ignored; stepAI
        		// runs once per frame.
        		m_eosAI.stepAI();
				break;
        	case SITUATION_PLAYER_MOVE:
	            // Waits until the selected unit has finished moving before input is accepted
	            // again.
	            if(unit != null) {
	                if(unit.isMove() == false) {
	                    Situation = SITUATION_PLAYER_STEP;
	                }
	            }
	            else {
	                Situation = SITUATION_PLAYER_STEP;
	            }
				break;
        	case SITUATION_PLAYER_WIN:
	            // Space moves on to the next level only up to level 3; after winning level 3,
	            // space does nothing.
	            if(getKey(32) && m_nLevel < 3) {
	                clearKey(32);
	                m_nLevel++;
	                initLevel(m_nLevel);
	            }
				break;
        	case SITUATION_PLAYER_LOSE:
	            // After a loss, space restarts from level 0, which removes every object and
	            // creates new units.
	            if(getKey(32)) {
	                clearKey(32);
	                initLevel(0);
	            }
				break;
        }
        // Runs after every state update. A null name and cid 0 move all objects, and
        // checkCollision(1, 1) checks cid-1 objects against cid-1 objects.
        moveObjects(null, 0);
        checkCollision(1, 1);
        setViewOffset(xofs, yofs, false);
    }
    /**
     * Side of each audio toggle icon in pixels; the icons sit side by side in the bottom-right
     * corner of the view.
     */
    private static final int nIconSize = 32;
    /**
     * Handles one left click. It checks the two icon zones first, then selects a player unit or
     * picks a target, and then either sets a move target or attacks. Mouse coordinates are
     * relative to the view; xofs and yofs convert them to playfield coordinates.
     */
    public void processLeftMouseButton() {
        int nRealMouseX = getMouseX();
        int nRealMouseY = getMouseY();
        // With a 690 x 552 view, the music icon covers x 626 to 658 and the sound icon covers x
        // 658 to 690, both for y from 520 down. x = 658 toggles music because the music zone is
        // tested first.
        int nIconX = viewWidth() - nIconSize * 2;
        int nIconY = viewHeight() - nIconSize;
        if(nIconX <= nRealMouseX && nRealMouseX <= nIconX + nIconSize && nRealMouseY >= nIconY) {
            if(m_bMusicEnable == true) {
                m_bMusicEnable = false;
                stopAudio("eos_music");
            }
            else {
                m_bMusicEnable = true;
                playAudio("eos_music", "music_sound", true);
            }
            return;
        }
        nIconX = viewWidth() - nIconSize;
        if(nIconX <= nRealMouseX && nRealMouseX <= nIconX + nIconSize && nRealMouseY >= nIconY) {
            if(m_bSoundEnable == true) {
                m_bSoundEnable = false;
                disableAudio();
            }
            else {
                m_bSoundEnable = true;
                enableAudio();
            }
            return;
        }
        // By default a click means move. It means attack when the selected unit has moved but not
        // fired.
        int step = STEP_MOVE;
        boolean bProcess = false;
        if(unit == null) {
            bProcess = true;
        }
        else {
            if(unit.isMove() == false) {
                bProcess = true;
            }
            if(unit.isMoved() == true && unit.isFired() == false) {
                step = STEP_ATTACK;
            }
            // STEP_SELECT has the same value as STEP_ATTACK, so a unit whose time is over reaches
            // the attack case, and that case exits at once on isTimeOver.
            if(unit.isTimeOver() == true) {
                step = STEP_SELECT;
            }
        }
        // The previous marker and highlights are removed before the new click is processed, so at
        // most one selection is shown.
        removeSelection();
        // snap the click to the tile grid in playfield coordinates
        int nMouseX = getMouseX() / tileWidth() * tileWidth() + xofs;
        int nMouseY = getMouseY() / tileHeight() * tileHeight() + yofs;
        selected = new EosSelected(this, nMouseX, nMouseY);
        // Only the first unit found on the clicked tile is considered.
        Vector<EosUnit> vctMove = getObjects("EosUnit", EOS_UNIT_COLLISION_ID, false, new JGRectangle(nMouseX, nMouseY, tileWidth(), tileHeight()));
        Iterator itMove = vctMove.iterator();
        if(itMove.hasNext()) {
            EosUnit sUnit = (EosUnit) itMove.next();
            if(sUnit.getForce() == 0) {
                unit = sUnit;
                playAudio("click_sound");
                // Covers the 5 x 5 block of tiles centred on the clicked unit and highlights each
                // tile whose cid is 0.
                for(int n = nMouseX - tileWidth() * 2; n < nMouseX + tileWidth() * 3; n += tileWidth()) {
                    for(int m = nMouseY - tileHeight() * 2; m < nMouseY + tileHeight() * 3; m += tileHeight()) {
                    	int nTileCid = getTileCid(n / tileWidth(), m / tileHeight());
                        if(nTileCid == 0) {
                        	EosHighlight h = new EosHighlight(this, n, m);
                        	highlights.add(h);
                        }
                    }
                }
            }
            else {
                // Clicking a computer unit turns the click into an attack attempt by the currently
                // selected unit.
                step = STEP_ATTACK;
            }
        }
        switch(step) {
            case STEP_MOVE:
                // The target must lie within two tiles of the unit on each axis. If the click
                // selected a player unit that has not moved, unit is that unit, so its target
                // becomes its own tile and the state passes through PLAYER_MOVE.
                if(unit != null && unit.isAlive() && unit.isMoved() == false) {
                    if((nMouseX - tileWidth() * 2) <= unit.x && unit.x <= (nMouseX + tileWidth() * 2) &&
                            (nMouseY - tileHeight() * 2) <= unit.y && unit.y <= (nMouseY + tileHeight() * 2)) {
                        unit.setTarget(nMouseX, nMouseY);
                        Situation = SITUATION_PLAYER_MOVE;
                        playAudio("click_sound");
                    }
                }
                break;
            case STEP_ATTACK:
                if(unit == null || unit.isTimeOver()) {
                    break;                    
                }
                Vector<EosUnit> vctAttack = getObjects("EosUnit", EOS_UNIT_COLLISION_ID, false, new JGRectangle(nMouseX, nMouseY, tileWidth(), tileHeight()));
                Iterator itAttack = vctAttack.iterator();
                if(itAttack.hasNext()) {
                    EosUnit sUnit = (EosUnit) itAttack.next();
                    if(sUnit.getForce() != 0) {
                        // Attack range is compared in whole tiles. Example: an attacker at (5, 5)
                        // can reach (7, 3) because each axis differs by 2, but it cannot reach (8,
                        // 5).
                        int x = (int) unit.x / tileWidth();
                        int y = (int) unit.y / tileHeight();
                        int ax = (int) sUnit.x / tileWidth();
                        int ay = (int) sUnit.y / tileHeight();
                        if((x - 2) <= ax && (x + 2) >= ax && (y - 2) <= ay && (y + 2) >= ay) {
	                        // A CanNotFireException only prints its stack trace, and the state
	                        // still goes to PLAYER_MOVE.
	                        try {
								unit.attack(sUnit);
							} catch (CanNotFireException e) {
								e.printStackTrace();
							}
	                        Situation = SITUATION_PLAYER_MOVE;
                        }
                    }
                }
                break;
        }
    }
    /**
     * Draws the overlay after the engine has drawn the tiles and objects. Scoring messages come
     * first, then the text for the current Situation, then the two audio icons.
     */
    public void paintFrame() {
        JGRectangle viewRect = new JGRectangle(xofs, yofs, viewWidth(), viewHeight());
        // Calls drawMessage on every object whose name starts with EosScoring, whatever its cid.
        Vector<Object> vctScoring = getObjects("EosScoring", 0, false, null);
        Iterator itScoring = vctScoring.iterator();
        while(itScoring.hasNext()) {
        	EosScoring sc = (EosScoring) itScoring.next();
        	sc.drawMessage();
        }
        setColor(JGColor.white);
        setFont(font);
        switch(Situation) {
	        case SITUATION_AI_STEP:
	        	drawString("Wait for computer step...", getWidth() / 2, getHeight() / 2, 0);
		        break;
	        case SITUATION_PLAYER_WIN:
	        	drawString("You WIN!!!", getWidth() / 2, getHeight() / 2, 0);
	            break;
	        case SITUATION_PLAYER_LOSE:
	        	drawString("You lose...", getWidth() / 2, getHeight() / 2, 0);
		        break;
	        case SITUATION_PLAYER_STEP:
	        	// The selected unit's stats are drawn left-aligned 150 pixels from the right edge,
	        	// one font height apart, starting at y 10.
	        	double dFontHeight = getFontMetrics(getFont()).getHeight();
	            if(unit != null) {
	            	double dParamsX = getWidth() - 150;
	            	double dParamsY = 10;
	                drawString("Level: " + Integer.toString(unit.getLevel()), dParamsX, dParamsY, -1);
	                dParamsY += dFontHeight;
	                drawString("Exp: " + Integer.toString(unit.getExperience()), dParamsX, dParamsY, -1);
	                dParamsY += dFontHeight;
	                drawString("Req. Exp: " + Integer.toString(unit.getRequaredExperience()), dParamsX, dParamsY, -1);
	                dParamsY += dFontHeight;
	                drawString("Life: " + Integer.toString(unit.getLife()), dParamsX, dParamsY, -1);
	                dParamsY += dFontHeight;
	                drawString("Attack: " + Integer.toString(unit.getAttack()), dParamsX, dParamsY, -1);
	                dParamsY += dFontHeight;
	                drawString("Defence: " +  Integer.toString(unit.getDefence()), dParamsX, dParamsY, -1);
	                dParamsY += dFontHeight;
	                drawString("Time: " +  Integer.toString(unit.getTime()), dParamsX, dParamsY, -1);
	            }
	            drawString("Press SPACEBAR for end round", getWidth() / 2, 10, 0);
	            drawString("Press arrow keys for scroll view", getWidth() / 2, viewHeight() - getFontHeight(font), 0);
		        break;
        }
        if(m_bSoundEnable == true) {
            // The icon positions add xofs and yofs so the icons stay in the bottom-right corner of
            // the scrolled view, matching the zones tested in processLeftMouseButton.
            drawImage(xofs + viewWidth() - nIconSize, viewHeight() + yofs - nIconSize, "sound_on");
        }
        else {
            drawImage(xofs + viewWidth() - nIconSize, viewHeight() + yofs - nIconSize, "sound_off");
        }
        if(m_bMusicEnable == true) {
            drawImage(xofs + viewWidth() - nIconSize * 2, viewHeight() + yofs - nIconSize, "sound_on");
        }
        else {
            drawImage(xofs + viewWidth() - nIconSize * 2, viewHeight() + yofs - nIconSize, "sound_off");
        }
    }
    
    /**
     * Does nothing unless a selection marker exists, so highlights are removed only together with
     * a marker.
     */
    public void removeSelection() {
        if(selected != null) {
            selected.remove();
            selected = null;
            Iterator<EosHighlight> it = highlights.iterator();
            while(it.hasNext()) {
            	EosHighlight item = it.next();
            	item.remove();
            }
            return;
        }
    }
    
    /**
     * Kills both units of any pair that share a tile. Positions are divided by the tile size and
     * rounded, so units less than half a tile off still count as the same tile. Each pair is
     * visited in both orders, so decLife runs twice on each unit of an overlapping pair.
     */
    public void checkUnitCollisions() {
        Vector<EosUnit> vctUnit = getObjects("EosUnit", EOS_UNIT_COLLISION_ID, false, new JGRectangle(0, 0, pfWidth(), pfHeight()));            
        Iterator itUnit = vctUnit.iterator();
        while(itUnit.hasNext()) {
            EosUnit unit = (EosUnit) itUnit.next();
            Vector<EosUnit> vctUnit2 = getObjects("EosUnit", EOS_UNIT_COLLISION_ID, false, new JGRectangle(0, 0, pfWidth(), pfHeight()));            
            Iterator itUnit2 = vctUnit2.iterator();
            while(itUnit2.hasNext()) {
                EosUnit unit2 = (EosUnit) itUnit2.next();
                if(unit != unit2) {
	                int x1 = (int) Math.round(unit.x / tileWidth());
	                int y1 = (int) Math.round(unit.y / tileHeight());
	                int x2 = (int) Math.round(unit2.x / tileWidth());
	                int y2 = (int) Math.round(unit2.y / tileHeight());
	                if(x1 == x2 && y1 == y2) {
	                	// Integer.MAX_VALUE as damage removes all remaining life, and the null
	                	// argument passes no attacker.
	                	unit.decLife(null, Integer.MAX_VALUE);
	                	unit2.decLife(null, Integer.MAX_VALUE);
	                }
                }
            }
        }
    }
    
    /**
     * Blocks only the music channel while music is off; other channels always pass through to the
     * engine.
     */
    public void playAudio(String channel, String clipid, boolean loop) {
        if(!channel.equals("eos_music") || m_bMusicEnable == true) {
            super.playAudio(channel, clipid, loop);
        }
    }
    
    /**
     * The looping music is stopped before the engine shuts down.
     */
    public void destroy() {
        stopAudio("eos_music");
        super.destroy();
    }
    
    /**
     * Applet lifecycle: audio is off while the applet is stopped and turned back on by start.
     */
    public void stop() {
        disableAudio();
        super.stop();
    }

    public void start() {
        enableAudio();
        super.start();
    }

    /**
     * Values for the local step in processLeftMouseButton; STEP_SELECT shares the value 1 with
     * STEP_ATTACK.
     */
    public static final int STEP_MOVE = 0;
    public static final int STEP_ATTACK = 1;
    public static final int STEP_SELECT = 1;
    
    /**
     * Values for Situation, which doFrame and paintFrame switch on. It starts at
     * SITUATION_PLAYER_STEP.
     */
    public static final int SITUATION_PLAYER_STEP = 0;
    public static final int SITUATION_AI_STEP = 1;
    public static final int SITUATION_PLAYER_MOVE = 2;
    public static final int SITUATION_AI_MOVE = 3;
    public static final int SITUATION_PLAYER_WIN = 4;
    public static final int SITUATION_PLAYER_LOSE = 5;
    public static final int SITUATION_SHOW_HELP = 6;
    /**
     * Current game state; doFrame, initLevel and processLeftMouseButton write it directly.
     */
    public int Situation = SITUATION_PLAYER_STEP;
    
    /**
     * Created in initGame; doFrame calls it only in SITUATION_AI_STEP.
     */
    private EosAI m_eosAI;    
    /**
     * Button state from the previous frame, used to detect the press edge of a click.
     */
    private boolean m_bLastMouseLeftButtonState = false;
    /**
     * Sound flag toggled by the right-hand icon; it controls disableAudio and enableAudio.
     */
    private boolean m_bSoundEnable = true;
    /**
     * Music flag toggled by the left-hand icon; the playAudio override reads it.
     */
    private boolean m_bMusicEnable = true;
    private int m_nLevel = 0;
    /**
     * Font for all overlay text; paintFrame also uses its height to place the scroll hint.
     */
    private JGFont font = new JGFont("Helvetica", 1, 15); 
}
