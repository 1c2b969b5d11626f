import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectOutputStream;

/**
 * Class that enables implementations of Dialogs to handle serialized input like Vectors etc.
 */
public abstract class SerializedDialog extends Dialog
{
	protected ObjectOutputStream out = null;
	protected BufferedReader in = null;

	public SerializedDialog(DialogAutomat automat) throws IOException
	{
		super(automat);
		this.out = new ObjectOutputStream(automat.out);
		this.in = new BufferedReader(new InputStreamReader(automat.in));
	}
}
