/*
 * Reads seeds from the second column of the args[1] table. For each distinct seed it writes one
 * tab-separated line to args[2]: the seed followed by up to 100 distinct shuffles that have the
 * same CG count and differ from every input seed.
 */
package scripts.mirna;

import edu.mitetix.compbio.util.OutputUtilities;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import scripts.lincs.SegmentationAnalysis;

/**
 * Generates up to 100 shuffled versions of each seed in the given family file,
 * keeping the number of CG dinucleotides of the original seed
 * 
 */
public class GenerateShuffledSeeds
{
	public static final void main(String[] args) throws IOException
	{
		String[][] famFile = OutputUtilities.readStringTable(args[1], true);
		Set<String> seeds = new HashSet<String>();
		for (String[] row : famFile)
			seeds.add(row[1]);

		System.out.println("Will shuffle " + seeds.size());
		
		BufferedWriter bw = OutputUtilities.openOutput(args[2]);

		for (String seed : seeds)
		{
			System.out.println(seed);
			
			Set<String> myShuffled = new HashSet<String>();
			int attempts = 0;
			// Counts non-overlapping CG occurrences: for "ACGTCG" the stripped string is "AT", so
			// (6-2)/2 = 2.
			int cg = (seed.length() - seed.replaceAll("CG","").length())/2;
			while (myShuffled.size() < 100)
			{
				String shuff = SegmentationAnalysis.shuffle(seed, SegmentationAnalysis.ShuffleMethod.REGULAR_SHUFFLE);
				int myCG = (shuff.length() - shuff.replaceAll("CG","").length())/2;
				if (myCG != cg) continue;
				
				if (!seeds.contains(shuff) &&
						 !myShuffled.contains(shuff))
				{
					myShuffled.add(shuff);
				}
				// Only shuffles with a matching CG count are counted, duplicates included. After
				// 10000 such shuffles the seed is written with fewer than 100 shuffles.
				attempts++;
				
				if (attempts >= 10000){break;}
			}
			
			bw.write(seed);
			for (String shuff : myShuffled)
				bw.write("\t" + shuff);
			bw.write("\n");
		}
		
		bw.close();
	}
}
