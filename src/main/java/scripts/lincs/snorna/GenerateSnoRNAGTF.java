package scripts.lincs.snorna;

import java.io.IOException;

import scripts.ScriptBase;

public class GenerateSnoRNAGTF extends ScriptBase {

	public static final void main(String[] args) throws IOException {
		throw new Error("Unresolved compilation problems: \n\tThe method openOutput(String) in the type OutputUtilities is not applicable for the arguments ()\n\tSyntax error, insert \";\" to complete LocalVariableDeclarationStatement\n");
	}
	
}
