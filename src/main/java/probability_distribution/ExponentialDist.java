/*
 * Exponential distribution with rate lambda, giving its density, its distribution function, and
 * samples drawn by inverse transform.
 */
package probability_distribution;

public class ExponentialDist extends ProbabilityDist {
	protected double lambda;

	protected double getLambda() {
		return lambda;
	}

	protected void setLambda(double lambda) {
		this.lambda = lambda;
	}

	public ExponentialDist(double lambda) {
		setLambda(lambda);
	}

	protected double f(double x) {
		if (x >= 0) {
			return (getLambda() * Math.exp(-1 * getLambda() * x));
		}

		return 0;
	}

	protected double F(double x) {
		if (x >= 0) {
			return 1 - Math.exp(-1 * getLambda() * x);
		}

		return 0;
	}

	public double FInverse(double x) {
		// Returns -ln(x)/lambda; for x uniform in (0,1), 1-x is uniform too, so this gives
		// exponential values with mean 1/lambda.
		return (-1 * Math.log(x)) / getLambda();
	}

	public double FInverse() {
		return (-1 * Math.log(Math.random())) / getLambda();
	}

	public static void main(String[] args) {
		int TU_InMinutes = 1;
		// Lambda is 3/60000 = 0.00005, so the printed mean should be near 20000 and count/sum near
		// 0.00005; dividing sum by 1000 and 60 rescales it so the second rate comes out near 3.
		ExponentialDist exp = new ExponentialDist(3 / (TU_InMinutes * 60
				* 1000.0));
		int count = 10000;
		double sum = 0;
		double x;
		double y;
		for (int i = 0; i < count; i++) {
			x = Math.random();
			y = exp.getTimeToNextEvent();
			sum += y;

			System.out.print(x + "\t" + y + "\n");
		}

		System.out.println("Inter Arival: " + (sum / count));
		System.out.println("Rate: " + (count / sum) + "or Rate: "
				+ (count / (sum / 1000.0 / 60.0 / TU_InMinutes))
				+ " Per Time Unit");
		System.out.flush();
	}
}
