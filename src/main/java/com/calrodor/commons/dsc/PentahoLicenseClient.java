/*
 * Runs a command-line tool that shows, checks, installs and removes licenses through
 * PentahoLicenseInstaller, printing all its text through Messages lookups. main first scans the
 * arguments. The first argument is taken as the command. Two pairs of accepted flag values set the
 * static verbose and quiet flags. Every other argument is collected into a list. main then
 * dispatches on the command's first character to examine, install, list or uninstall, and their
 * return value becomes the process exit code. The quiet flag is the shared state that matters
 * later: it suppresses the confirmation prompts in install and uninstall, which then act as if the
 * user had said yes.
 */
package com.calrodor.commons.dsc;

import com.calrodor.commons.dsc.messages.Messages;
import de.schlichtherle.util.ObfuscatedString;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.Validate;

/**
 * Command-line tool to manage Pentaho licenses.
 * 
 * The first character of the first argument selects the command:
 * d (display installed licenses), i (install license files),
 * u (uninstall licenses by subject and optional version pattern),
 * e (examine license files without installing them).
 * 
 */

@SuppressWarnings("javadoc")
public class PentahoLicenseClient {
	
	/**
	 * Separates a subject from a version pattern in uninstall arguments and is built once when the
	 * class loads. uninstall checks for it with contains and then passes it to String.split, which
	 * treats it as a regular expression.
	 */
	private static final String SUBJECT_VERSION_SEPARATOR = new ObfuscatedString(new long[] { 4599294560073823222L, 9084355393906639165L }).toString();
	
	// Flags for controlling verbosity vs. quietness
	protected static boolean verbose = false;
	protected static boolean quiet = false;
	
  /**
   * These become the process exit status through System.exit in main.
   */
  protected static final int SUCCESS = 0;
  protected static final int FAILURE = 1;
  
	/**
	 * A null or empty argument array prints help and exits with SUCCESS, the initial value of
	 * rtnCode. For example, ["install", "a.lic", "b.lic"] gives cmd "install" and arguments
	 * [a.lic, b.lic], which dispatches to install. Flags may appear anywhere after the first
	 * argument, and they are removed from the list before dispatch.
	 */
	public static void main(String [] argsIn) {

		int rtnCode = SUCCESS;
		
		if ((argsIn != null) && (argsIn.length > 0)) {

			String cmd       = null;
			String anArg     = null;
			List<String> arguments = new ArrayList<String>();
			
			// Scan and sort the arguments
			for (int argNum = 0; argNum < argsIn.length ; argNum++) {
				anArg = argsIn[argNum];
				if (argNum == 0) {
					// An empty first argument exits right here, so cmd is always non-null and
					// non-empty when the switch calls charAt(0).
					if (anArg.length() > 0) cmd = anArg;
					else {
						printHelp();
						System.exit(SUCCESS);
					}
				} else if (anArg.equals(new ObfuscatedString(new long[] { 1183117260899438971L, 5430817707532985139L }).toString()) || anArg.equals(new ObfuscatedString(new long[] { 2276572654912012749L, 2930298343394023493L }).toString())) {
					verbose = true;
					// Passes verbose on so the utility class also produces debug output.
					PentahoLicenseUtils.setDebugEnabled(verbose);
				} else if (    (anArg.equals(new ObfuscatedString(new long[] { -1671458374983171986L, 4471251290748745150L }).toString()))
											  || (anArg.equals(new ObfuscatedString(new long[] { 3737163948454484814L, 1449107929932474927L }).toString()))) {
					quiet = true;
				} else arguments.add(anArg);
			}
			
			// Deal with processing commands
			// e and i require arguments; u takes optional ones
			switch(cmd.charAt(0)) {
			case 'e':
				if (arguments.size() > 0) rtnCode = examine(arguments);
				else {
					printHelp();
					rtnCode = FAILURE;
				}
				break;
			case 'i':
				if (arguments.size() > 0) rtnCode = install(arguments);
				else {
					printHelp();
					rtnCode = FAILURE;
				}
				break;
			// Any leftover arguments are ignored, and the command always exits 0.
			case 'd':
				list();
				rtnCode = SUCCESS;
				break;
			// An empty argument list is valid here and switches uninstall into its interactive
			// selection mode.
			case 'u':
				rtnCode = uninstall(arguments);
				break;
			// An unknown command prints help but still reports SUCCESS, unlike a missing file list
			// for e or i.
			default:
				printHelp();
				rtnCode = SUCCESS;
			}
		} else printHelp();
		
		// Return with appropriate exit code (0 for success; 1 for failure)
		System.exit(rtnCode);
	}

	/**
	 * Prints the help text as a fixed sequence of message keys, one line each, so the output order
	 * follows the order of these calls.
	 */
	protected static void printHelp() {
		System.out.println(Messages.getString(new ObfuscatedString(new long[] { -5374610199193173277L, 2168398722933597544L, -7186953151932497253L, -7159681270055174165L, -6894069360161045513L, -3167255902533940161L, 6091521474334175231L }).toString()));
		System.out.println(Messages.getString(new ObfuscatedString(new long[] { 8438232750935442586L, -5781606590908456881L, -3169259429553020263L, -5165593646899372743L, -4064392298990384766L, -2148714764213524079L, -859456125668210019L }).toString()));
		System.out.println(Messages.getString(new ObfuscatedString(new long[] { -3811644842642550812L, 2884952358741091957L, 5058699441749094361L, -7333694557473172246L, -6743597343814305881L, 2964049909130641813L, 2368359690077590741L }).toString()));
		System.out.println(Messages.getString(new ObfuscatedString(new long[] { -2436381052176725949L, 1847733371912141631L, -2832138212178951009L, -1907350350339936069L, -2681415697751500977L, -6620364249271208682L, 1509308919348751516L }).toString()));
		System.out.println(Messages.getString(new ObfuscatedString(new long[] { 8024697925611692119L, 6048601775668555847L, -5508527385128188822L, 3331038915804255951L, 7414633946009415997L, 7193146048145112771L, -3460644902269994015L }).toString()));
		System.out.println(Messages.getString(new ObfuscatedString(new long[] { 4445995928013721857L, 8919148056521017414L, 101574669670043508L, 1526123411013711042L, -1335455722497091114L, 1046997317819742728L, -3484040853848236568L }).toString()));
		System.out.println(Messages.getString(new ObfuscatedString(new long[] { -2868586671534570347L, -320538909749383681L, 412734595927503013L, -7474407566360164688L, 2208173935020537044L, -8440898442610881441L, -1533584619072302618L }).toString()));
		System.out.println(Messages.getString(new ObfuscatedString(new long[] { 3060986431442890589L, 4877816865024911580L, 3668058861965005302L, -5415492965199289951L, -7891826482081419259L, 8782469013520956197L, -3213510712538531676L }).toString()));
		System.out.println(Messages.getString(new ObfuscatedString(new long[] { -2063180703066868667L, -5237597857323079097L, -8820243598994365100L, -4850808124005339263L, -2512047088406882255L, -2568737577161133615L, -2672781894076939895L }).toString()));
		System.out.println(Messages.getString(new ObfuscatedString(new long[] { 8761444745600814818L, -6295247456298265553L, -4474623304615038078L, -6144923566733340171L, 2324060378198229613L, -7465111155848188980L, 8253381757801431897L, 8222916663733625310L }).toString()));
		System.out.println(Messages.getString(new ObfuscatedString(new long[] { -2300437839571252673L, 725394463156247891L, 793384425207848278L, -3283646270301320303L, 7295247989410136648L, 8301761578847646000L, -4345529082308187501L, -569902668094935725L }).toString()));
		System.out.println(Messages.getString(new ObfuscatedString(new long[] { 8881110011814494780L, 6544582632569707630L, -111650042815662610L, 5983180742151806208L, -7908758418465506778L, 2282120363505279813L, 9083103896121302302L, 1856381970718684134L }).toString()));
		System.out.println(Messages.getString(new ObfuscatedString(new long[] { 3243758482617365311L, -7503282479825980395L, 5609713744859296500L, -638551016389934805L, -1796263395796585184L, 2822332904046319131L, 7299760348638676863L, -3831945125417460528L }).toString()));
		System.out.println(Messages.getString(new ObfuscatedString(new long[] { -5113649687595046139L, -8893547602278561368L, -1140921907400022091L, -259724236541556939L, 8401748426436863235L, -8611595548233482810L, 4042786391277155278L, -6673628914175596752L }).toString()));
		System.out.println(Messages.getString(new ObfuscatedString(new long[] { -3390123059088819546L, 6969729611773314264L, 6956108642558093861L, -834906926209152555L, 7128835847150302001L, -4151917389529025186L, -4380716924259003609L, 4947041271470295474L }).toString()));
		System.out.println(Messages.getString(new ObfuscatedString(new long[] { -7782310117043316124L, 1200592354487398171L, -177150912146751083L, 7553506298730651266L, -2896125415346842782L, -1733764741534022425L, -3917141012913834034L, -2399250421484732359L }).toString()));
		System.out.println(Messages.getString(new ObfuscatedString(new long[] { 6002762622701412456L, 5177470964967109339L, -6020926588320643216L, 1602950548250586688L, -3600787046743782375L, -6496213713668910286L, 8857752451454833572L, 1407874844631724161L }).toString()));
		System.out.println(Messages.getString(new ObfuscatedString(new long[] { -4325530101481630450L, -1473529278646830024L, 8983519051305015258L, -4938033483827658206L, -6334023532975305337L, 8606961484037326887L, -2208861023279921726L, -1416391514290313964L }).toString()));
		
	}
	
	/**
	 * Reads the current installed summaries and hands them to displayList. Nothing is cached
	 * between calls.
	 */
	protected static void list() {
		List<PentahoLicenseInstaller.PentahoLicenseSummary> lics = PentahoLicenseInstaller.getInstalledLicenseSummaries();
		displayList(lics);		
	}

	/**
	 * Prints a header, then each license numbered from 1 with a separator block between entries.
	 * These numbers are what interactive uninstall asks for, and it maps them back with index-1.
	 */
	protected static void displayList(List<PentahoLicenseInstaller.PentahoLicenseSummary> lics) {
		System.out.println(Messages.getString(new ObfuscatedString(new long[] { 2491361062730855730L, -6822906109134218462L, 5995110611274023540L, 2356531704583265740L, 4706872271478844960L, 4803053600761991128L, 4038455650584306382L, -3886192171182600654L, -4552249027207158060L }).toString()));
	  System.out.println();
		int index;
    for (index = 0; index < lics.size(); index++) {
    	if (index > 0) {
    		System.out.println();
    		System.out.println(Messages.getString(new ObfuscatedString(new long[] { 3853191154473627385L, -2004833172253892658L, -8162983760515838662L, -6668361309868772809L, -6500962905397429647L, 2867742451812031642L, 389681208514788955L, 1956999927266841153L, 7061315381711432876L, 4534625292675412287L }).toString()));
    		System.out.println();
    	}
    	// Shows a one-based position, for example index 0 prints as 1.
    	System.out.println(Messages.getString(new ObfuscatedString(new long[] { 2536810662431163780L, 7265692978624988032L, -3159365442538520632L, 2475204513583449906L, 668046248034039619L, -3916537679762808407L, -7450176720459650191L, 3393474622141805082L, -5623195026495114197L, -4204661655385863257L }).toString(), Integer.valueOf(index+1)));
    	printLicenseSummary(lics.get(index));
    }
    // index is declared outside the loop so it still exists here. After the loop it equals
    // lics.size(), so zero means the list was empty and the extra message is printed.
    if (index == 0) {
  	  System.out.println();
      System.out.println(Messages.getString(new ObfuscatedString(new long[] { 495660042502973518L, -1404450305243103411L, 5736829199890004055L, -1472169644057954534L, 2450626312497993358L, 1029893988701311883L, -1781729445765443432L, 3734519989142233533L, 7235396046109583376L, -6015708404679588388L }).toString()));
    }
	}

	/**
	 * Prints the subject without a newline, then finishes the line with either a fixed suffix or
	 * nothing. The date lines appear only when notAfter is set, and the version pattern line only
	 * when a pattern exists.
	 */
	protected static void printLicenseSummary(PentahoLicenseInstaller.PentahoLicenseSummary licenseSummary) {	
		System.out.print(Messages.getString(new ObfuscatedString(new long[] { -1909906120647723903L, -5080098751366923381L, -7412789190047959308L, 2656927307624590009L, 7336793824712691683L, 5160602151252664902L, -275571584523633312L, 3566596568051575844L, -8030943447235898235L, 3488171963806387402L }).toString(), licenseSummary.getSubject()));
		// The null check comes first so that equals is never called on null. equals compares the
		// boxed values, so any format equal to 1 gets the suffix.
		if (licenseSummary.getLicenseFormat() != null && licenseSummary.getLicenseFormat().equals(new Integer(1))) System.out.println(new ObfuscatedString(new long[] { -6974190379714919053L, -5972167767470973024L }).toString());
		else System.out.println("");
		if (licenseSummary.getNotAfter() != null) {
	    // The out-of-bounds warning is printed before the dates and only when notAfter is present.
	    // notBefore is printed whenever notAfter is set, even if notBefore itself is null.
	    if (licenseSummary.isOutOfBounds()) System.out.println(Messages.getString(new ObfuscatedString(new long[] { 1575023217501361325L, 8141990961241870703L, -8349098650410322349L, -4363090888541952899L, -2763781486032841569L, 860556965845505828L, -2627601300887821146L, -7755652730889801827L, -6734919997430582314L, -5154625792879514448L, 2239653208833642187L }).toString()));
	    System.out.println(Messages.getString(new ObfuscatedString(new long[] { 9011572785212830904L, -2103865275092315252L, -144917450905269458L, 850023619858579204L, 3886827976773185678L, 4589992536645936817L, 4989114491097220700L, -121889515370604130L, -2535061230981890189L, 8396346643931242389L, -8082837355276702010L }).toString(), licenseSummary.getNotBefore()));
	    System.out.println(Messages.getString(new ObfuscatedString(new long[] { -7942451755264920499L, -79028543161914455L, 4251013262983616424L, 3477159743801554012L, -7800353425647222441L, 4515260642690016367L, -6764529932387424487L, 8284295248857977696L, -8228072282310085912L, 5144335531271138731L }).toString(), licenseSummary.getNotAfter()));
    }
		if (licenseSummary.getVersionPattern() != null) {
			System.out.println(Messages.getString(new ObfuscatedString(new long[] { -1652810680810386944L, 4503903518796115511L, 591415671160145246L, -4654809126211719659L, -9218320647387733909L, -2220891776782597823L, -4715695321848767021L, 3570702277423003250L, 4243185257316750631L, -4110896308338909387L, -8663545410789729471L }).toString(), licenseSummary.getVersionPattern()));
		}
	}

	/**
	 * Has two modes. With arguments, each argument names one installed license to remove, after a
	 * prompt unless quiet. With no arguments and quiet off, the user picks licenses by number from
	 * a list that is shown again after each pass. Any IOException from reading standard input ends
	 * with FAILURE.
	 */
	protected static int uninstall(List<String> licensesToRemove) {
		try {
			List<PentahoLicenseInstaller.PentahoLicenseSummary> lics = PentahoLicenseInstaller.getInstalledLicenseSummaries();

			// lics is fetched once, before the argument loop, so licenses removed earlier in this
			// loop are still in it. A repeated argument would therefore match the same summary
			// again.
			if (licensesToRemove != null && licensesToRemove.isEmpty() == false) {
	      // One reader over standard input serves every prompt in this branch.
	      BufferedReader br = new BufferedReader(new InputStreamReader(System.in));
	      String input = null;
				for (String licenseToRemove : licensesToRemove) {
      	  System.out.println();
      	  System.out.println();
					System.out.print(Messages.getString(new ObfuscatedString(new long[] { -2119774442889543511L, -5689887388065319038L, 8391472271306303185L, -7716520282115965717L, -2166963106063648943L, 3086488194590480715L, 7138072660446217997L, 1687627420978646408L, -5142886413855018619L, -4043394331678539730L }).toString(), licenseToRemove));
					System.out.println();
					String licenseToRemoveSubject = null, licenseToRemoveVersionPattern = null;
					// An argument without the separator is a bare subject and leaves the pattern
					// null. With the separator, the part before it is the subject and the part
					// after it is the pattern, both trimmed. Because split drops trailing empty
					// strings, an argument ending in the separator yields one part and still
					// leaves the pattern null.
					if (licenseToRemove.contains(SUBJECT_VERSION_SEPARATOR) == true) {
						String [] parts = licenseToRemove.split(SUBJECT_VERSION_SEPARATOR);
						// Three or more parts return FAILURE at once, and any remaining arguments
						// are left unprocessed.
						if (parts.length != 1 && parts.length != 2) {
							System.out.println(Messages.getString(new ObfuscatedString(new long[] { 7307615534141092264L, 382664253222618099L, -2228001302504322623L, 5727173277124638356L, 4200247046586038479L, 2845631093648197230L, 1478397192097052009L, 7919874980821060574L, 6107336326791581750L }).toString()));
							return FAILURE;
						}
						licenseToRemoveSubject = parts[0].trim();
						if (parts.length == 2) {
							licenseToRemoveVersionPattern = parts[1].trim();
						}
					} else licenseToRemoveSubject = licenseToRemove.trim();
	        
					PentahoLicenseInstaller.PentahoLicenseSummary foundSummary = null;
					// The loop does not break, so when several installed licenses match, the last
					// one wins. With a null pattern, a subject match at any version counts. The
					// subject is compared exactly and case-sensitively against the trimmed
					// argument, and the pattern must equal the installed pattern exactly.
					for (PentahoLicenseInstaller.PentahoLicenseSummary lic : lics) {
						if (lic.getSubject().equals(licenseToRemoveSubject) == true
								&& (licenseToRemoveVersionPattern == null || licenseToRemoveVersionPattern.equals(lic.getVersionPattern()) == true)) {
							foundSummary = lic;
						}
					}
					if (foundSummary != null) {
		    	  // In quiet mode no prompt is shown and input stays null, but the quiet test
		    	  // below short-circuits, so removal still happens.
		    	  if (!quiet) {
			    	  System.out.print(Messages.getString(new ObfuscatedString(new long[] { -2513557844838330744L, 5476337344865939694L, -6740413284957159610L, -998525340025930638L, 3267188642716418221L, -2646968729001421674L, 2840376785704968374L, 6545967424058541713L, -8357732740468892772L, 7472309257600425218L }).toString(), licenseToRemove));
		    	  	input = br.readLine();
		    	  }
	      	  
	      	  // Only two localized answers, compared ignoring case, confirm removal. Any other
	      	  // reply, including null at end of input, skips this license and moves on to the next
	      	  // argument.
	      	  if (quiet || input != null && (input.equalsIgnoreCase(Messages.getString(new ObfuscatedString(new long[] { 1801340995870006906L, -1723971032165181658L, 98725757813663954L, -7831551952577692158L, -7059344942099056283L, 488498062504092247L, -2063668620903362914L, 1005490155251951165L, -1049174081473777782L }).toString())) || input.equalsIgnoreCase(Messages.getString(new ObfuscatedString(new long[] { -4964722881209996504L, -2944135803809866375L, 8344019286852864082L, -1609751216076102016L, 984615582832806043L, 550137071746012159L, 877781852499258610L, 1655533306313175475L, 5039495754467554764L }).toString())))) {
			    	  // Any exception from the installer stops the whole loop with FAILURE, so
			    	  // later arguments are not processed.
			    	  try {
			    	  	PentahoLicenseInstaller.uninstall(foundSummary);
			    	  	System.out.println(Messages.getString(new ObfuscatedString(new long[] { 2901899121427286386L, -9169571805350150916L, -352286331929012357L, 4422821673662209258L, -8940313004851012618L, 3674479781459737716L, 5666287008260861118L, 3716482969874671022L, -5582581933620140918L, -3316639150406951669L, 5845093649197983178L, -5164397096873639930L }).toString()));
			    	  } catch (Exception e) {
			    	  	System.out.println(Messages.getString(new ObfuscatedString(new long[] { 4827349242924545035L, 8825842351244089087L, 5735897155084974439L, 6852270431549436037L, -3997860813380483461L, 8750325254666010423L, 9007239731384428050L, 8238359827645191565L, 282960869533841097L }).toString()));
			    	  	return FAILURE;
			    	  }
	    	    } else {
	    	    	continue;
	    	    }
				
					} else {
						// An unmatched argument is only reported. It does not change the return
						// code.
						System.out.println(Messages.getString(new ObfuscatedString(new long[] { 4499006845893406548L, 6592153413851266871L, 7761898969132236142L, 8642756368569750947L, 6820021892774273150L, -5874437367651622174L, 1679587704418917236L, 4608353923169576273L, 3930429199940922523L, 5698099296796412212L, -3367457274351474271L }).toString(), licenseToRemove));
					}

				}
				// The result is SUCCESS even if some licenses were declined or not found.
				return SUCCESS;
			} else {
				
				// Interactive selection needs prompts, so quiet mode with no arguments just prints
				// help and succeeds.
				if (quiet) {
					printHelp();
					return SUCCESS;
				}
				
				// If there weren't any license supplied on the command-line then allow the user to select one to remove
	      BufferedReader br = new BufferedReader(new InputStreamReader(System.in));
	      String input = null;

	      boolean done = false;
	      // Each pass fetches and displays the list again, so the numbers always reflect earlier
	      // removals. The loop ends when the list becomes empty (returning at once) or when the
	      // user enters an empty line or reaches end of input.
	      while (!done) {
	        try {
	          lics = PentahoLicenseInstaller.getInstalledLicenseSummaries();
	          displayList(lics);
						if (lics.size() == 0) {
							return SUCCESS;
						}
	          System.out.println();
						System.out.print(Messages.getString(new ObfuscatedString(new long[] { -6160625222844328601L, -7438512499282126802L, 6694693393692630147L, 96262354578667751L, -8054131360675841765L, 7102548146956216243L, -6738223164157783821L, 3244481042976218847L, -7864275548592621967L, 8883936066772204016L }).toString()));
						input = br.readLine();
						if (input != null && !input.equals("")) {
							// A non-number throws NumberFormatException; Integer.valueOf does not
							// trim, so " 1" also fails. A number out of range throws
							// IndexOutOfBoundsException from get; for example, with two licenses,
							// "3" calls get(2) and "0" calls get(-1). Both exceptions are caught
							// below and the loop asks again.
							int index = Integer.valueOf(input);
							PentahoLicenseInstaller.PentahoLicenseSummary licenseSummary = lics.get(index-1);
	            System.out.println();
		    	  System.out.print(Messages.getString(new ObfuscatedString(new long[] { -2513557844838330744L, 5476337344865939694L, -6740413284957159610L, -998525340025930638L, 3267188642716418221L, -2646968729001421674L, 2840376785704968374L, 6545967424058541713L, -8357732740468892772L, 7472309257600425218L }).toString(), licenseSummary.getSubject()));
		    	  input = br.readLine();
		    	  // Declining just repeats the loop, which shows the unchanged list again.
		    	  if (input != null && (input.equalsIgnoreCase(Messages.getString(new ObfuscatedString(new long[] { 1801340995870006906L, -1723971032165181658L, 98725757813663954L, -7831551952577692158L, -7059344942099056283L, 488498062504092247L, -2063668620903362914L, 1005490155251951165L, -1049174081473777782L }).toString())) || input.equalsIgnoreCase(Messages.getString(new ObfuscatedString(new long[] { -4964722881209996504L, -2944135803809866375L, 8344019286852864082L, -1609751216076102016L, 984615582832806043L, 550137071746012159L, 877781852499258610L, 1655533306313175475L, 5039495754467554764L }).toString())))) {
		    	  	PentahoLicenseInstaller.uninstall(licenseSummary);
		    	  }
						} else done = true;
	        } catch  (NumberFormatException e) {
	          System.out.println();
	          System.out.println(Messages.getString(new ObfuscatedString(new long[] { -6894114264480015762L, -5395323112698168912L, 1481405089150700672L, -5997497376779704238L, -6623459527729908184L, 6578224890675340427L, 2998260179469741223L, -7490687939007846323L, -390300432304965124L, -3886982787474116981L }).toString()));
	          // The parse error text also goes to standard error, after the localized message on
	          // standard output.
	          System.err.println(e.getLocalizedMessage());
	        } catch  (IndexOutOfBoundsException e) {
	          System.out.println();
	          System.out.println(Messages.getString(new ObfuscatedString(new long[] { -6894114264480015762L, -5395323112698168912L, 1481405089150700672L, -5997497376779704238L, -6623459527729908184L, 6578224890675340427L, 2998260179469741223L, -7490687939007846323L, -390300432304965124L, -3886982787474116981L }).toString()));
	        }
	      }
	      
	      return SUCCESS;
	    }
	      
		} catch (IOException e) {
    	// Reached when reading standard input fails in either mode; the tool stops with FAILURE.
    	System.out.println();
			System.out.println(Messages.getString(new ObfuscatedString(new long[] { 4827349242924545035L, 8825842351244089087L, 5735897155084974439L, 6852270431549436037L, -3997860813380483461L, 8750325254666010423L, 9007239731384428050L, 8238359827645191565L, 282960869533841097L }).toString()));
      return FAILURE;
		}
	}

	/**
	 * Checks each file in order: it must exist, its summary must be readable and non-null, and the
	 * summary is printed. Nothing is installed. The first failing file returns FAILURE, and later
	 * files are not examined.
	 */
	protected static int examine(List<String> filesToExamine) {
		for (String fName : filesToExamine) {
      File licFile = new File(fName);
			try {
			  Validate.notNull(licFile);
        // Validate.isTrue throws IllegalArgumentException for a missing file, which the first
        // catch below turns into a per-file message.
        Validate.isTrue(licFile.exists() == true);
        PentahoLicenseInstaller.PentahoLicenseSummary licSum = PentahoLicenseInstaller.getLicenseSummary(licFile);
        // A null summary is treated as a failure for that file rather than skipped.
        if (licSum != null) {
        	printLicenseSummary(licSum);
        } else {
      	  System.out.println();
        	System.out.println(Messages.getString(new ObfuscatedString(new long[] { 7558808881227859232L, -1172237540352797558L, -7000473088443565646L, 7536009187534324740L, -471254708580199069L, 6215181245138067951L, -3462525741635917928L, -4062475669013171208L, -3009951989456771953L }).toString(), fName));
        	return FAILURE;
        }
			} catch (IllegalArgumentException e) {
    	  System.out.println();
        System.out.println(Messages.getString(new ObfuscatedString(new long[] { -3385474766006271746L, -7566401759583461888L, -8066580526360686115L, -169144539695662000L, -8074475053864211202L, -4934933066313548845L, 749365591060750253L, -288626161267249319L, -6942182802736059998L, 1361319190967375087L }).toString(), fName));
      	return FAILURE;
      } catch (PentahoLicenseException e) {
    	  System.out.println();
      	System.out.println(Messages.getString(new ObfuscatedString(new long[] { -6935659134032407656L, -3774436667144895664L, -6948633574188905200L, -7697991335853385270L, 8658110546298184203L, 2611580161813978349L, 1279167228060149325L, 8921066911783769092L, -6346947744579672688L, 972550256646765034L }).toString(), fName));
      	// The installer's own message is printed after the localized line that names the file.
      	System.out.println(e.getLocalizedMessage());
      	return FAILURE;
      }
		}
		return SUCCESS;
	}

	/**
	 * Does the same existence and summary checks as examine, then asks for confirmation (unless
	 * quiet) and installs each file in order. The first failure returns FAILURE, and any files
	 * installed before it stay installed.
	 */
	protected static int install(List<String> filesToInstall) {
		BufferedReader br = new BufferedReader(new InputStreamReader(System.in));
		for (String fName : filesToInstall) {
      File licFile = new File(fName);
			try {
			  Validate.notNull(licFile);
        Validate.isTrue(licFile.exists() == true);
        PentahoLicenseInstaller.PentahoLicenseSummary licSum = PentahoLicenseInstaller.getLicenseSummary(licFile);
        if (licSum != null) {
        	printLicenseSummary(licSum);
        } else {
      	  System.out.println();
        	System.out.println(Messages.getString(new ObfuscatedString(new long[] { 7558808881227859232L, -1172237540352797558L, -7000473088443565646L, 7536009187534324740L, -471254708580199069L, 6215181245138067951L, -3462525741635917928L, -4062475669013171208L, -3009951989456771953L }).toString(), fName));
        	return FAILURE;
        }

        // Each pass either sets done or returns, so the body runs once for each file.
        boolean done= false;
        while (!done) {
          try {
          	
      	    if (!quiet) {
      	      System.out.println();
      		    System.out.print(Messages.getString(new ObfuscatedString(new long[] { 7544246669553805414L, -6044870361979219085L, -1135968292874721380L, -6581661092875553142L, 5148861883655400534L, -4043234905716115355L, -8219047513292637570L, -9099045052221682753L, -4842648582178912926L, 3572164405299163397L }).toString()));            
            }
            String input = null;
      	    // In quiet mode input stays null, and the quiet test on the next line accepts without
      	    // reading anything.
      	    if (!quiet) input = br.readLine();
      	    // Two localized answers, compared ignoring case, confirm the install. These use
      	    // different keys from uninstall's answers. A null input at end of stream counts as
      	    // declining.
      	    if (quiet || input != null && (input.equalsIgnoreCase(Messages.getString(new ObfuscatedString(new long[] { -164944896044710728L, 3544226612976380129L, 3000606659808229080L, 20441166190492859L, 5583458208211261240L, -2294208198310750249L, -5598134116243008993L, 8336706392990805671L, -3204123892692524496L }).toString())) || input.equalsIgnoreCase(Messages.getString(new ObfuscatedString(new long[] { -3768605909143295949L, -2238502313639470690L, 889207876341683923L, -8917763149423380523L, -4584769723254400307L, 4362703292014466314L, -9068715573059474599L, -2043350102068470758L, 8777876817814828493L }).toString())))) {
            	  done = true;
      	    }
             else {
            	  System.out.println();
            	  System.out.println(Messages.getString(new ObfuscatedString(new long[] { 1523275339420326790L, 6999072201498745952L, 1914106148876320732L, -6595263956439383750L, 8259653679855268159L, -2145298517106843217L, -6199861533476231504L, 5099431688062120683L }).toString()));
                // Declining one file ends the whole command with SUCCESS. The remaining files are
                // not installed and the final completion message is not printed.
                return SUCCESS;
              }
          } catch (IOException e) {
      	    System.out.println();
      	    System.out.println(Messages.getString(new ObfuscatedString(new long[] { 6870633438581337542L, -6265341041013386580L, 10660236622027964L, -5523943099558988945L, -4401012470789849250L, -3863699238548177052L, -7515126345270837368L, -1985980140162486387L, -6999726301946348776L }).toString()));
      	    return FAILURE;
          }
        }

        // Reached only after confirmation or in quiet mode. An IllegalArgumentException or
        // PentahoLicenseException raised here is handled by the catches below like a validation
        // failure.
        PentahoLicenseInstaller.install(licFile);

			} catch (IllegalArgumentException e) {
    	  System.out.println();
        System.out.println(Messages.getString(new ObfuscatedString(new long[] { -3357913084692296691L, -4685659594187099148L, 7687193500410460489L, -4648130702570139244L, -552278718484723482L, -3335032524574833890L, -7708450543672287633L, -1516454458188642603L, -3473479517755001981L, -745593935802219967L }).toString(), fName));
      	return FAILURE;
      } catch (PentahoLicenseException e) {
    	  System.out.println();
      	System.out.println(Messages.getString(new ObfuscatedString(new long[] { 3542781182844017335L, 8384732842869404181L, -2539615615139900640L, -968081105902871542L, -8068015101699350884L, -1395609052872098334L, -3129200775655220620L, -3325673131231274665L, 3250695899769965883L, -2031439772230740660L }).toString(), fName));
      	System.out.println(e.getLocalizedMessage());
      	return FAILURE;
      }
		} // END for (String fName : filesToInstall)
		// The completion message is printed only when every listed file was confirmed and
		// installed.
		System.out.println();
    System.out.println(Messages.getString(new ObfuscatedString(new long[] { 8313751466516106891L, -7180041551393233869L, -7486937886200575971L, 1400267733314413092L, -509266394510004361L, 7311049985617666424L, 3170689279280578206L, 5810751157420334309L, -1422276899837183836L }).toString()));
		return SUCCESS;
	}
}
