/*
 * Builds one transcriptome from three sources: all transcripts of a reference GTF, the StringTie
 * transcripts that overlap none of them, and the StringTie transcripts named in an lncRNA BED file
 * that are not yet included. Each transcript added is listed with its gene and source in
 * outBase.genes.txt. The merged set is then written as outBase.gtf and outBase.bed.
 */
package scripts.bat;

import edu.mitetix.compbio.rnaseq.LocatedGene;
import edu.mitetix.compbio.rnaseq.LocatedGeneDb;
import edu.mitetix.compbio.species.TaxonomyUniverse;
import edu.mitetix.compbio.util.OutputUtilities;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import scripts.lincs.LincUtils;

public class GenerateTranscriptome {

	public static final void main(String[] args) throws IOException{
		// A ".gz" suffix on either GTF path selects gzip reading; parsing also fills the given map
		// from gene id to its transcripts.
		String originalGTF=args[0];
		String stringtieGTF=args[1];
		String lncRNABED=args[2];
		String outBase=args[3];
		Map<String,Set<LocatedGene>> geneToTransOriginal=new HashMap<String,Set<LocatedGene>>();
		LocatedGeneDb dbOriginal=LincUtils.parseCuffMergeGTF(originalGTF,originalGTF.endsWith(".gz") ? OutputUtilities.CompressionType.GZIP:OutputUtilities.CompressionType.UNCOMPRESSED,geneToTransOriginal);
		Map<String,Set<LocatedGene>> geneToTransStringTie=new HashMap<String,Set<LocatedGene>>();
		LocatedGeneDb dbStringTie=LincUtils.parseCuffMergeGTF(stringtieGTF,stringtieGTF.endsWith(".gz") ? OutputUtilities.CompressionType.GZIP:OutputUtilities.CompressionType.UNCOMPRESSED,geneToTransStringTie);
		LocatedGeneDb lncRNAs=LocatedGeneDb.generateDbFromBEDFile(TaxonomyUniverse.getHuman(),lncRNABED);
		
				
		
		// The overlap removal works on a deep copy, so dbStringTie keeps every transcript for the
		// lncRNA lookup further down.
		LocatedGeneDb dbStringTieCopy=dbStringTie.getDeepCopy();
		dbStringTieCopy.removeAnyOverlapping(dbOriginal,true,true);
		dbOriginal.join(dbStringTieCopy);
		BufferedWriter transGroups = OutputUtilities.openOutput(outBase+".genes.txt");

		Map<String,String> id2gene=new HashMap<String,String>();
		for (String geneID : geneToTransOriginal.keySet()){
			for (LocatedGene trans : geneToTransOriginal.get(geneID)){
				id2gene.put(trans.getIdentifier(), geneID);
				transGroups.write(trans.getIdentifier()+"\t"+geneID+"\tJorin\n");
			}
		}
		Map<String,String> id2geneStringTie=new HashMap<String,String>();
		for (String geneID : geneToTransStringTie.keySet()){
			for (LocatedGene trans : geneToTransStringTie.get(geneID)){
				id2geneStringTie.put(trans.getIdentifier(), geneID);
				// Only StringTie transcripts that survived the overlap removal are listed and
				// mapped to their gene.
				if (dbStringTieCopy.getIdentifiers().contains(trans.getIdentifier())){
					id2gene.put(trans.getIdentifier(), geneID);
					transGroups.write(trans.getIdentifier()+"\t"+geneID+"\tStringTie\n");
				}
			}
		}
		ArrayList <String> extendedGenes=new ArrayList <String>();
		for (String id : lncRNAs.getIdentifiers()){
			// BED names are '|'-separated. The transcript id is field 3, or field 2 for names
			// flagged TooLow, TooShort or SingleExonStringent, and anything after ':' is dropped.
			String transID=id.split("\\|")[3];
			if (id.contains("TooLow") || id.contains("TooShort") || id.contains("SingleExonStringent")){
				transID=id.split("\\|")[2];
			}
			transID=transID.split(":")[0];
			// Transcripts already in the merged set are skipped, so each id is added and listed
			// only once.
			if (!dbOriginal.getIdentifiers().contains(transID)){
				String geneID=id2geneStringTie.get(transID);
				dbOriginal.addGene(dbStringTie.getGeneByID(transID));
				id2gene.put(transID, geneID);
				transGroups.write(transID+"\t"+geneID+"\tlncRNAs\n");
			}
		}
		
		// id2gene groups transcripts under their gene ids in the GTF.
		dbOriginal.writeGTF(outBase+".gtf",id2gene);
		LincUtils.writeBEDFile(dbOriginal,outBase+".bed","",true);
		
		transGroups.close();
	}
}
