/*
 * Merges a secondary set of cuffmerge-style GTF transcripts into a primary set and adds only the
 * secondary transcripts that the primary set does not already cover. Both files are parsed into
 * LocatedGeneDb objects. Chromosome by chromosome, each secondary transcript is measured against
 * same-strand primary transcripts by the share of its own exonic length that they overlap. Covered
 * transcripts are only counted, partly overlapping ones take a primary gene id, and the rest keep
 * their own. The grown primary database and the transcript-to-gene and transcript-to-name maps are
 * then written under the output prefix.
 */
package scripts.lincs;

import edu.mitetix.compbio.rnaseq.LocatedGene;
import edu.mitetix.compbio.rnaseq.LocatedGeneDb;
import edu.mitetix.compbio.util.CollectionUtil;
import edu.mitetix.compbio.util.OutputUtilities;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class MergeLncRNASets {
	public static final void main(String[] args) throws IOException {
		// Arguments are primary GTF, secondary GTF and output prefix; the prefix in args[2] is
		// read only at the end, so a missing third argument fails after all the merging is done.
		String mainGTF=args[0];
		String secondaryGTF=args[1];
		
		Map<String,Set<LocatedGene>> mainGeneToTrans=new HashMap<>();
		Map<String,Set<LocatedGene>> secondGeneToTrans=new HashMap<>();
		
		// The gene-to-transcript maps filled by parsing are used here only for the gene counts
		// printed below.
		LocatedGeneDb db1=LincUtils.parseCuffMergeGTF(mainGTF,OutputUtilities.CompressionType.UNCOMPRESSED,mainGeneToTrans);		
		LocatedGeneDb db2=LincUtils.parseCuffMergeGTF(secondaryGTF,OutputUtilities.CompressionType.UNCOMPRESSED,secondGeneToTrans);
		
		System.out.println("Primary database has "+mainGeneToTrans.size()+" genes and "+db1.size()+" transcripts");
		System.out.println("Secondary database has "+secondGeneToTrans.size()+" genes and "+db2.size()+" transcripts");
		
		int alreadyIncluded=0;
		int addedToExisting=0;
		int newTranscriptsCount=0;
		
		Map<String,String> trans2gene=new HashMap<>();
		Map<String,String> trans2name=new HashMap<>();
						
		// The chromosomes of both sets are visited, so every primary transcript enters trans2gene
		// and trans2name.
		Set<String> chrNames=new HashSet<>(db2.getChrNames());
		chrNames.addAll(db1.getChrNames());
		for (String chr : chrNames) {
			//Record gene id and name of the primary transcripts on this chromosome
			for (LocatedGene trans1: db1.getGenesByChr(chr)) {
				trans2gene.put(trans1.getIdentifier(),trans1.getProp("gene_id"));
				trans2name.put(trans1.getIdentifier(),trans1.getProp("gene_name"));
			}
			
			for (LocatedGene trans2: db2.getGenesByChr(chr)) {
				
				boolean included=false;
				String existingGeneId=null;
				
				// Any same-strand primary transcript reaching 90% marks it included; otherwise the
				// first one reaching 5% gives its gene.
				for (LocatedGene trans1: db1.getGenesByChr(chr)) {
					//Skip if overlap is on a different strand
					if (trans1.getOrientation()!=trans2.getOrientation()) {
						continue;
					}
										
					long exonOverlap=trans2.getExonOverlap(trans1);					
					// The fraction is relative to the secondary transcript: with 2000 exonic
					// bases, 1900 overlapping gives 0.95 (included), 200 gives 0.1 (joins that
					// gene) and 50 gives 0.025 (no effect).
					double fracOverlap=((double)exonOverlap)/trans2.getExonicLength();
					
					if (fracOverlap>=0.9) {
						included=true;						
						break;
					} else if (fracOverlap>=0.05 && existingGeneId==null) {
						existingGeneId=trans1.getProp("gene_id");						
					}
				}
				
				if (included) {  
					alreadyIncluded++;
				} else {
					if (existingGeneId!=null) {
						addedToExisting++;						
						trans2gene.put(trans2.getIdentifier(), existingGeneId);
						// The property is changed as well, so the transcript object added to db1
						// carries the same gene id as trans2gene.
						trans2.setProp("gene_id",existingGeneId);
					} else {
						trans2gene.put(trans2.getIdentifier(),trans2.getProp("gene_id"));
						newTranscriptsCount++;
					}
					
					// Only secondary transcripts that were not judged included are added to db1.
					db1.addGene(trans2);
				}
				
			}
		}
		
		System.out.println(trans2name.size()+" transcripts have names");
		// Counts the trans2gene keys that are also identifiers in the merged database.
		System.out.println(CollectionUtil.sizeOverlap(trans2gene.keySet(),db1.getIdentifiers())+" transcript2gene matches");
		
		System.out.println(alreadyIncluded+" transcripts already included");
		System.out.println(addedToExisting+" transcripts added to existing genes");
		System.out.println(newTranscriptsCount+" transcripts new");
		
		OutputUtilities.writeConversionMap(trans2gene,args[2]+".trans2gene.txt");
		OutputUtilities.writeConversionMap(trans2name,args[2]+".trans2name.txt");
		
		db1.writeGTF(args[2]+".gtf",trans2gene);
		LincUtils.writeBEDFile(db1,args[2]+".bed", "", true);
	}
}
