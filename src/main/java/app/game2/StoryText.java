/*
 * Holds the game's fixed English display texts as enum constants. Each constant's name is its key,
 * and its constructor argument is the text that getText returns. localize switches on a static
 * encoding: under gbk, the value set at declaration, it hands back the given name, otherwise it
 * looks the name up in a Properties table.
 */
package app.game2;

import java.util.Properties;

public enum StoryText
{
	get("Received"), cg1("War, war never changes\u2026\u2026 \nthe war between Earthling and the \nColonisation of the universe has begun\u2026\u2026"), cg2(
			"The Federation of Earth has finally \ndeveloped the \"Ultimate Machine\"! \nThe Federation of Earth has started \ntheir revenge on the aliens\u2026\u2026"), cg3(
					"\"One Year War\" ended with the \nearthling as the victor, \"Ultimate \nMachine\" is the key to success, and \nit has started in mass production, \nFederation of Earth is getting stronger."), teach1("Shadowcraft is successfully developed!"), teach2(
			"Warplane upgrade activated"), teach3("Dear, \nI'm Carroll, the assistant.\nThis is \"The Sky\", Let's go!"), teach4(
					"Dear, \nset off immediately, \nplease."), teach6("\"Boss mode\" activated!"), teach7(
							"Dear, \nThe cockpit is at the center of \nthe warplane, as long as it is not \ngetting hit then the warplane can \ncontinue to fight!"), teach8("Tap on the button at lower \nleft, unleashed the special Skill."), teach9(
									"Tap on the button at lower \nright, activate the shield."), teach10(
											"Please get ready, \nthe next battle will be a fierce one."), teach11(
													"If you want your warplane \nto go into berserk mode, \nyou need to collect more items."), teach12(
															"Upgrade warplane, \nincrease the firepower!"), teach13(
																	"Upgrade warplane, \nincrease the firepower!"), locked("Lock!"), locked1(
																			"Please complete the previous difficulty!"), locked2(
																					"Need to fully strengthening "), shield1("Shield X1"), bomb1(
																							"Skill X1"), life1("Life X1"), crystal("Gem X"), gift1(
																									"Congratulations, you receive gem "), gift2(
																											"Congratulations, you receive beginner pack, "), gift3(
																													"Shield X1, Skill X1"), gift4(
																															"Congratulations, you receive super gift!"), gift5(
																																	"Congratulations, you received "), rank1(
																																			"Pass Earth stage to unlock"), rank2(
																																					"Pass first stage"), rank6(
																																							"Pass 6th stage and strengthen all levels to level 2"), rank10(
																																									"Pass 10 th stage and strengthen all levels to level 3"), storyBegin1(
																																											"The cockpit is at the center of \nthe warplane, as long as it is not \ngetting hit then the warplane can \ncontinue to fight!"), storyBegin2(
																																													"If you want your warplane \nto go into berserk mode, \nyou need to collect more items."), storyBegin3(
																																															"Upgrade warplane, \nincrease the firepower!"), storyBegin4(
																																																	"Shadowcraft has a special guided bomb, \nit can attack an enemy from any place."), storyBegin5(
																																																			"BOSS mode has 3 difficulty levels, \nwhich is Normal, Hard, Insane"),

	/**
	 * storyBegin6 to storyBegin9 continue the numbered run of story lines.
	 */
	storyBegin6("Development for \"Skyfire\" has completed! \nIt is ready for battle now!"), storyBegin7(
			"\"Skyfire\" has powerful firepower, \nit blows enemies into ashes."), storyBegin8(
					"Special Skill is very powerful, \nplease use it often."), storyBegin9(
							"BOSS mode will have the chance \nto win some great prizes."),

	/**
	 * storyBegin10 to storyBegin12 close the storyBegin run.
	 */
	storyBegin10("\"Ultimate Machine\" has reached, \nthe battlefield to end this war!"), storyBegin11(
			"\"Ultimate Machine\", terminator of \nthe universe colonial, let's revenge!"), storyBegin12(
					"Peace, Federation of Earth \nneeds peace! Before reaching peace, \ncontinue your fight! \nBring the peace back to earth!"),

	/**
	 * Declaration order fixes ordinal() and the order of values(), so inserting a constant here
	 * shifts the ordinals of every later one.
	 */
	storyEnd1("Planet Kohl's defense \nis weak, let's go!"), storyEnd2("The universe colonial has \nheavily deployed their armies \nin Callide Planet, watch out!"), storyEnd3(
			"Next target is Dreamland Planet"), storyEnd4(
					"Next battle will be more brutal! Ready?"), storyEnd5(
							"Universe colonial has reinforced, \nlet's engage them!"), storyEnd6("Enemy's stronger reinforcements \nhas arrived, defeat them again! \nHope of Earth!"), storyEnd7(
									"The war is getting more intense \nnow, victory is ours!"), storyEnd8(
											"There is light at the end of the \ntunnel, victory is coming!"), storyEnd9(
													"Let's go! \nThe Earth's light of hope, end this war!"), storyEnd10(
															"\"Ultimate Machine\" has fully charged, \nlet the enemy feel our anger!"), storyEnd11(
																	"There is light at the end of the \ntunnel, bring on the victory! \nHope of the Federation!"), storyEnd12(
																			"We won! Federation of Earth is \nruling the universe again, \nthank you!"), getShield1(
																					"receive Shield X1"), teach20(
																							"Feeling weak? \nTry to strengthen the warplane"), teach21(
																									"Dear, \nyou are extremely skillful pilot, \nlet's try more other new warplane models!"), teach22(
																											"Dear, \nswipe your fingers left and right, \nchoose a desired warplane!"), teach23(
																													"Dear, strengthening is available!"),

	/**
	 * The lone semicolon ends the constant list so the fields and methods can follow.
	 */
	;

	/**
	 * This field is private and assigned only here, so within this enum it stays gbk and localize
	 * returns its argument.
	 */
	private static Encoding encoding = Encoding.gbk;
	/**
	 * Read only by localize. No code in this enum adds entries to it.
	 */
	private static Properties prop = new Properties();

	/**
	 * Only gbk takes the pass-through branch of localize; iso8859_1 goes to the Properties lookup.
	 */
	public enum Encoding {
		gbk, iso8859_1
	};

	private String text;

	/**
	 * Takes a key, not a text. Under gbk, localize("teach1") returns "teach1". Otherwise it
	 * returns the property stored under that key, or null if there is none.
	 */
	public static String localize(String name) {
		return encoding == Encoding.gbk ? name : prop.getProperty(name);
	}

	/**
	 * Runs once per constant during class initialization, storing the literal given in the
	 * constant list.
	 */
	StoryText(String text) {
		this.text = text;
	}

	/**
	 * Returns the stored literal as is, without passing it through localize.
	 */
	public String getText() {
		return text;
	}
}
